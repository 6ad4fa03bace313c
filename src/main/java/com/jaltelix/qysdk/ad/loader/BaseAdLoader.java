/*
 * Holds the state every ad loader shares (slot id, type tag, level, load data, listener, showing
 * flag) and the default no-op behaviour that subclasses override. Subclasses report progress
 * through onDo and onFail, which log under the type tag and forward to the single registered
 * listener when one is set. updateStyle applies the JSON style from the current load data to a
 * view, so update must have supplied data before it runs.
 */
package com.jaltelix.qysdk.ad.loader;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdLoader implements IAdLoader{
    protected String m_codeId = "";
    protected String m_type = "";
    protected int m_level = 0;
    protected IAdLoaderData m_loadData = null;
    protected IAdLoaderListener m_listener = null;
    protected boolean m_showing = false;


    public BaseAdLoader(String type) {
        this.m_type = type;
    }

    @Override
    public String getCodeId(){
        return m_codeId;
    }

    @Override
    public String getType() {
        return m_type;
    }

    @Override
    public int getLevel() {
        return m_level;
    }

    @Override
    public void setLevel(int level) {
        this.m_level = level;
    }

    @Override
    public void update(IAdLoaderData data) {
        m_loadData = data;
    }

    @Override
    public void load(boolean isLoad) {

    }

    @Override
    public IAdLoaderData getData(){
        return m_loadData;
    }

    @Override
    public void init(String codeId) {
        m_codeId = codeId;
    }

    @Override
    public void listen(IAdLoaderListener listener) {
        m_listener = listener;
    }

    @Override
    public boolean show() {
        // Only records the flag and returns false; subclasses call this once they have actually
        // shown an ad and return their own result.
        m_showing = true;
        return false;
    }

    @Override
    public void hide() {
        m_showing = false;
    }

    /**
     * Logs at error level even on success; without a listener the log is the only trace.
     */
    protected void onDo(ACTION action){
        Log.e(m_type,"[AD] "+action+" Has Done. Position:"+m_codeId);
        if (m_listener != null){
            m_listener.onDo(this, action);
        }
    }

    protected void onFail(ACTION action, int code, String msg){
        Log.e(m_type,"[AD] "+ action +" Has Fail. code:"+code+" msg:" + msg + ". Position:"+m_codeId);
        if (m_listener != null){
            m_listener.onFail(this, action, code, msg);
        }
    }

    @Override
    public void destroy() {
    }


    @Override
    public void updateStyle(ViewGroup parent, View view){
        // The style comes from the load data, so update must have been called first or m_loadData
        // is still null here.
        JSONObject style = m_loadData.style();
        if (style == null){
            return;
        }
        Iterator<String> it = style.keys();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        while (it.hasNext()){
            String key = it.next();
            Object value = null;
            try {
                value = style.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Width and height become integer layout sizes, x and y float positions, and mode a
            // boolean for focusable and clickable; other keys are ignored. For example
            // {"width":600,"x":"12.5"} sets width 600 and x 12.5.
            switch (key) {
                case "width":
                    layoutParams.width = Integer.parseInt(""+value);
                    break;
                case "height":
                    layoutParams.height = Integer.parseInt(""+value);
                    break;
                case "x":
                    view.setX(Float.parseFloat(""+value));
                    break;
                case "y":
                    view.setY(Float.parseFloat(""+value));
                    break;
                case "mode":
                    boolean canActive = Boolean.parseBoolean(""+value);
                    view.setFocusable(canActive);
                    view.setClickable(canActive);
                    break;
            }
        }
        // Reassigning the params makes the view lay out again with the new width and height.
        view.setLayoutParams(layoutParams);
    }
}

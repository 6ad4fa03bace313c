/*
 * Holds ad configuration fetched from a server as JSON and answers typed lookups against it.
 * loadData posts the sdk id, plus an optional type, asynchronously; the response callback keeps
 * the whole parsed object in m_data and its "basic" section in m_basicSwitch. The getAppSwitch*
 * readers look up keys in "basic", while getBanners, getInters, getRVideo and the two *Logic
 * readers look up a per-view section keyed by view name. Until a response has been stored, every
 * reader returns its default (0, false, a blank string or null), so callers must cope with
 * defaults before loading finishes.
 */
package com.jaltelix.qysdk.ad;

import android.util.Log;

import com.jaltelix.qysdk.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSwitcher {
    // 监听数据加载的结果
    public interface SwitchLoadListener {
        void onSuccess();
    }

    // 基础数值
    private JSONObject m_data = null;
    /**
     * The "basic" section read by every getAppSwitch* method.
     */
    private JSONObject m_basicSwitch;

    /**
     * Returns 0 both before loading and when the key is missing or not numeric; a miss is only
     * logged, so callers cannot tell it from a stored 0.
     */
    public int getAppSwitchInt(String key) {
        if (m_basicSwitch==null){
            return 0;
        }
        int value = 0;
        try {
            value = m_basicSwitch.getInt(key);
        } catch (JSONException e) {
            Log.e("AD_SWITCHER", "未获取到基础配置项：" + key);
        }

        return value;
    }

    /**
     * The hubs read interval settings in seconds through this and multiply by 1000, so a missing
     * key gives an interval of 0 ms.
     */
    public long getAppSwitchLong(String key) {
        if (m_basicSwitch==null){
            return 0;
        }
        long value = 0;
        try {
            value = m_basicSwitch.getLong(key);
        } catch (JSONException e) {
            Log.e("AD_SWITCHER", "未获取到基础配置项：" + key);
        }

        return value;
    }

    /**
     * Defaults to false before loading and on a missing or non-boolean key.
     */
    public boolean getAppSwitchBoolean(String key) {
        if (m_basicSwitch==null){
            return false;
        }
        boolean value = false;
        try {
            value = m_basicSwitch.getBoolean(key);
        } catch (JSONException e) {
            Log.e("AD_SWITCHER", "未获取到基础配置项：" + key);
        }

        return value;
    }

    /**
     * Defaults to a blank string before loading and on a missing key.
     */
    public String getAppSwitchString(String key) {
        if (m_basicSwitch==null){
            return "";
        }
        String value = "";
        try {
            value = m_basicSwitch.getString(key);
        } catch (JSONException e) {
            Log.e("AD_SWITCHER", "未获取到基础配置项：" + key);
        }

        return value;
    }

    /**
     * Unlike the scalar readers, a miss returns null, so callers must check before use.
     */
    public JSONObject getAppSwitchObject(String key) {
        if (m_basicSwitch==null){
            return null;
        }
        JSONObject value = null;
        try {
            value = m_basicSwitch.getJSONObject(key);
        } catch (JSONException e) {
            Log.e("AD_SWITCHER", "未获取到基础配置项：" + key);
        }

        return value;
    }

    public JSONArray getAppSwitchArray(String key) {
        if (m_basicSwitch==null){
            return null;
        }
        JSONArray value = null;
        try {
            value = m_basicSwitch.getJSONArray(key);
        } catch (JSONException e) {
            Log.e("AD_SWITCHER", "未获取到基础配置项：" + key);
        }

        return value;
    }

    // 加载数据的代码
    public void loadData(final String sdkId) {
        loadData(sdkId, null);
    }

    /**
     * The type field is sent only when it is non-null and non-empty; otherwise the request carries
     * just sdk_id.
     */
    public void loadData(String sdkId, String type) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("sdk_id", sdkId);
            if (type!=null && !type.equals("")) {
                postData.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = System.getProperty("ad.switch.url", "https://game.admin.example/v1/ad/switch/");
        // Returns at once; the fields change only when the callback runs, so readers called right
        // after this still see the old or default values.
        HttpUtils.postAsync(url, postData, new HttpUtils.HttpListener() {
            @Override
            public void onResponse(int statusCode, String response) throws JSONException {
                Log.e("AdSwitcher", "request [" + url + "] Success! code:" + statusCode + " result:" + response);
                // m_data is assigned before "basic" is read, so a response without "basic" still
                // replaces the per-view sections while m_basicSwitch keeps its previous value.
                m_data = new JSONObject(response);
                m_basicSwitch = m_data.getJSONObject("basic");
            }

            @Override
            public void onError(int statusCode, String response) {
                // A failed request only logs; earlier data, if any, stays in place.
                Log.e("AdSwitcher", "request [" + url + "] Error! code:" + statusCode + " result:" + response);
            }
        });
    }

    /**
     * Returns the view's "banner" array, or null when nothing is loaded or the view or field is
     * absent; BannerHub treats null as "no banner config for this view".
     */
    public JSONArray getBanners(String viewName) {
        if (m_data==null){
            return null;
        }
        JSONArray banners = null;
        try {
            banners = m_data.getJSONObject(viewName).getJSONArray("banner");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banners;
    }

    /**
     * Same lookup as getBanners for the "inter" array used by InteractionHub.
     */
    public JSONArray getInters(String viewName) {
        if (m_data==null){
            return null;
        }
        JSONArray inters = null;
        try {
            inters = m_data.getJSONObject(viewName).getJSONArray("inter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inters;
    }

    /**
     * Returns the view's "interLogic" object; null is passed through to InteractionGroupData
     * unchanged.
     */
    public JSONObject getInterLogic(String viewName) {
        if (m_data==null){
            return null;
        }
        JSONObject logic = null;
        try {
            logic = m_data.getJSONObject(viewName).getJSONObject("interLogic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logic;
    }

    /**
     * Same lookup for the view's "video" array.
     */
    public JSONArray getRVideo(String viewName) {
        if (m_data==null){
            return null;
        }
        JSONArray video = null;
        try {
            video = m_data.getJSONObject(viewName).getJSONArray("video");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return video;
    }

    /**
     * Same lookup for the view's "videoLogic" object.
     */
    public JSONObject getRVideoLogic(String viewName) {
        if (m_data==null){
            return null;
        }
        JSONObject logic = null;
        try {
            logic = m_data.getJSONObject(viewName).getJSONObject("videoLogic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logic;
    }
}

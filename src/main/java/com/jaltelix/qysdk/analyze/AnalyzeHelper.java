/*
 * Wraps the analytics SDK in static calls that share one saved context, app key and channel.
 * preInit saves these values and pre-initialises the SDK. init then finishes setup from the saved
 * values, so preInit must run first or init gets a null context and empty key and channel. Ad
 * events, custom events, page events and the exit report all go through the saved context.
 */
package com.jaltelix.qysdk.analyze;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class AnalyzeHelper {

    /**
     * Set only by preInit and read by every later call, so an event sent before preInit passes a
     * null context.
     */
    private static Context m_context;
    private static String m_appKey = "" ;
    private static String m_channel = "";
    public enum AD_TYPE{
        BANNER_AD,
        VIDEO_AD,
        INSERT_AD
    }
    public enum AD_ACTION{
        LOAD,
        ERROR,
        SHOW,
        CLICK,
        FINISH,
        CLOSE,
    }
    // 统计id
    int SPLASH_REQUEST = 40; //splash 请求
    int SPLASH_LOAD = 41; //splash 加载
    int SPLASH_ERROR = 42; //splash 失败
    int SPLASH_SHOW = 43; //splash 展示
    int SPLASH_CLICK = 34; //splash 点击


    public static void preInit(Context context,String appKey,String channel){
        m_context = context;
        m_appKey = appKey;
        m_channel = channel;
        UMConfigure.preInit(context, appKey, channel);
    }

    public static void init(){
        UMConfigure.init(m_context, m_appKey, m_channel, UMConfigure.DEVICE_TYPE_PHONE, "");//最后一个参数（Secret）推送相关

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//设置sdk页面采集方式
    }

    /**
     * Sends one event named after the ad type, for example "BANNER_AD", with action, viewName and
     * content attributes.
     */
    public static void onAdEvent(AD_TYPE adtype, AD_ACTION adAction, String viewName, String content){
        Map<String, Object> hashMap=new HashMap<>();
        hashMap.put("action",adAction.toString());
        hashMap.put("viewName",viewName);
        hashMap.put("content", content);
        MobclickAgent.onEventObject(m_context, adtype.toString(), hashMap);
    }

    /**
     * Passes the caller's map through unchanged as the event's attributes under the given event
     * id.
     */
    public static void onEvent(String eventId, Map<String, Object> map){
        MobclickAgent.onEventObject(m_context, eventId, map);
    }
    public static void pageStart(String pageName){
        MobclickAgent.onPageStart(pageName);
    }
    public static void pageEnd(String pageName){
        MobclickAgent.onPageEnd(pageName);
    }

    public static void exit(){
        MobclickAgent.onKillProcess(m_context);
    }


}

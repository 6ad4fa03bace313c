/*
 * Builds a string-keyed map from an ad result or a view request and hands it to AnalyzeHelper as
 * an ad_event or view_event.
 */
package com.jaltelix.qysdk.ad;

import android.app.Activity;

import com.jaltelix.qysdk.ad.loader.IAdLoader;
import com.jaltelix.qysdk.analyze.AnalyzeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the hubs' ad results and view requests into analytics events.
 */
public class AdAnalyzer {

    public static void addAdEvent(Activity activity, String codeId, IAdLoader.ACTION action, String result, String viewName) {
        Map<String, Object> map = new HashMap<>();
        map.put("codeId", codeId);
        // ACTION declares no toString, so this stores the constant's name, such as SHOW; a null
        // action throws NullPointerException here.
        map.put("action", action.toString());
        map.put("result", result);
        map.put("viewName", viewName);
        AnalyzeHelper.onEvent("ad_event", map);
    }

    public static void addViewEvent(Activity activity, String viewName) {
        Map<String, Object> map = new HashMap<>();
        map.put("viewName", viewName);
        AnalyzeHelper.onEvent("view_event", map);
    }
}

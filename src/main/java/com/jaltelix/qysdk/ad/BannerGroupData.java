/*
 * Keeps a view's banner levels as BannerLoaderData. Each level is built from one element of the
 * JSON array and is given its index as its level number, and callers walk the levels by that
 * index.
 */
package com.jaltelix.qysdk.ad;

import com.jaltelix.qysdk.ad.data.BannerLoaderData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The banner levels of one view, built from its "banner" array in order.
 */
public class BannerGroupData {
    private String viewName = "";

    private ArrayList<BannerLoaderData> levelDataList = new ArrayList<>();

    public BannerGroupData(String viewName, JSONArray jsonArray) {
        this.viewName = viewName;

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // If an element is not an object, the loop ends there, and the levels before it
                // are kept, so size() counts only the leading well-formed entries.
                levelDataList.add(new BannerLoaderData(jsonArray.getJSONObject(i), i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BannerLoaderData getLevelData(int level) {
        if (level < levelDataList.size()) {
            return levelDataList.get(level);
        }
        return null;
    }

    public int size() {
        return levelDataList.size();
    }

    public String viewName() {
        return viewName;
    }
}

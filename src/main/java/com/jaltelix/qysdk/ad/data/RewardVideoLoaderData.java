/*
 * Parses one reward-video level from JSON. type and position are required, with position returned
 * as the code id. logic and style are optional objects returned unchanged.
 */
package com.jaltelix.qysdk.ad.data;

import com.jaltelix.qysdk.ad.loader.IAdLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoLoaderData implements IAdLoader.IAdLoaderData {

    private String position = "";
    private String type = "";
    private int level = 0;

    private JSONObject logic = null;
    private JSONObject style = null;

    public RewardVideoLoaderData(JSONObject data, int level) {
        this.level = level;

        // A missing type or position throws before logic and style are read, so both stay null.
        try {
            this.type = data.getString("type");
            this.position = data.getString("position");

            if (data.has("logic")) {
                this.logic = data.getJSONObject("logic");
            }
            if (data.has("style")) {
                this.style = data.getJSONObject("style");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String codeId() {
        return position;
    }

    @Override
    public int level() {
        return level;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public JSONObject style() {
        return style;
    }

    public JSONObject logic() {
        return logic;
    }

    /**
     * Always returns an empty string, even when a style object was parsed.
     */
    @Override
    public String styleType() {
        return "";
    }
}

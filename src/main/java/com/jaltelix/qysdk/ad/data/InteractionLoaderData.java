/*
 * Parses one interstitial level from JSON. type and position are required, with position exposed
 * as the code id. delaySeconds (default 0), style and logic are optional and returned unchanged.
 */
package com.jaltelix.qysdk.ad.data;

import com.jaltelix.qysdk.ad.loader.IAdLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionLoaderData implements IAdLoader.IAdLoaderData {

    private String position = "";
    private String type = "";
    private int level = 0;

    private long delaySeconds = 0;

    private boolean bgMask = false;

    private JSONObject logic = null;
    private JSONObject style = null;

    public InteractionLoaderData(JSONObject data, int level) {
        this.level = level;

        // A missing type or position throws before the optional keys are read, so delaySeconds,
        // style and logic keep their defaults.
        try {
            this.type = data.getString("type");
            this.position = data.getString("position");

            if (data.has("delaySeconds")) {
                this.delaySeconds = data.getLong("delaySeconds");
            }

            if (data.has("style")) {
                this.style = data.getJSONObject("style");
            }

            if (data.has("logic")) {
                this.logic = data.getJSONObject("logic");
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
    public String styleType() {
        // Gives "-1" when there is no style object or when it has no string "type".
        if (style == null) return "-1";
        String styleType = "-1";

        try {
            styleType = style.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return styleType;
    }

    public long delaySeconds() {
        return delaySeconds;
    }

    @Override
    public JSONObject style() {
        return style;
    }

    /**
     * May return null when the entry had no logic object.
     */
    public JSONObject logic() {
        return logic;
    }

}

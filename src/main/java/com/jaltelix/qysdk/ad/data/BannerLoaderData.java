/*
 * Parses one banner level from JSON. type and position are required, while refreshSeconds (default
 * 10), roundTimes (default 1), pp and style are optional. round() walks a counter that tells
 * callers whether to stay on this level for another round.
 */
package com.jaltelix.qysdk.ad.data;

import com.jaltelix.qysdk.ad.loader.IAdLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerLoaderData implements IAdLoader.IAdLoaderData {

    private String position = "";
    private String type = "";
    private int refreshSeconds = 10;
    private int roundTimes = 1;

    private int level = 0;
    private int round = 0;

    private int privacypolicy = 0;
    private JSONObject style = null;

    public BannerLoaderData(JSONObject data, int level) {
        this.level = level;

        // Keys are read in order, so a missing type or position throws before the rest are read,
        // and those fields keep their defaults.
        try {
            this.type = data.getString("type");
            this.position = data.getString("position");
            if (data.has("refreshSeconds")) {
                this.refreshSeconds = data.getInt("refreshSeconds");
            }
            if (data.has("roundTimes")) {
                this.roundTimes = data.getInt("roundTimes");
            }

            if (data.has("pp")) {
                this.privacypolicy = data.getInt("pp");
            }
            if (data.has("style")) {
                this.style = data.getJSONObject("style");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true until the counter reaches roundTimes, then resets it and returns false. With
     * roundTimes 3, calls return true, true, false, then the cycle repeats. With roundTimes 1,
     * every call returns false.
     */
    public boolean round() {
        round++;
        if (round >= roundTimes) {
            round = 0;
            return false;
        }
        return true;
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

    public int refreshSeconds() {
        return refreshSeconds;
    }

    public int roundTimes() {
        return roundTimes;
    }

    @Override
    public String styleType() {
        // Gives "normal" when there is no style object or when it has no string "type".
        if (style == null) return "normal";
        String styleType = "normal";

        try {
            styleType = style.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return styleType;
    }

    @Override
    public JSONObject style() {
        return style;
    }

    /**
     * Only a pp value of exactly 1 counts as enabled. A missing key reads as 0.
     */
    public boolean privacypolicy() {
        return (privacypolicy == 1);
    }
}

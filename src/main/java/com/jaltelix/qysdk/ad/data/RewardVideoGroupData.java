/*
 * Holds one reward-video view's config: level entries in JSON array order and a logic map copied
 * from the logic object. checkShow applies a show cap, per-request tags, a cooldown cycle and a
 * percentage roll, in that order. Its counters last as long as the object, and RewardVideoHub
 * keeps one per view name, so limits span repeated show calls.
 */
package com.jaltelix.qysdk.ad.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoGroupData {
    private String viewName = "";

    private ArrayList<RewardVideoLoaderData> levelDataList = new ArrayList<>();

    private int showTimes = 0;
    private int requestTimes = 0;
    private long lastShowTime = 0;

    private Map<String, Object> logic = new HashMap<>();

    public RewardVideoGroupData(String viewName, JSONArray jsonArray, JSONObject jsonLogic) {
        this.viewName = viewName;

        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    setLevelData(i, new RewardVideoLoaderData(jsonObject, i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonLogic != null) {
            Iterator<String> iterator = jsonLogic.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                Object value = null;
                try {
                    value = jsonLogic.get(name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logic.put(name, value);
            }
        }
    }

    /**
     * Returns null when level is at or beyond the number of parsed levels.
     */
    public RewardVideoLoaderData getLevelData(int level) {
        if (level < levelDataList.size()) {
            return levelDataList.get(level);
        }
        return null;
    }

    public void setLevelData(int level, RewardVideoLoaderData data) {
        levelDataList.add(level, data);
    }

    public int size() {
        return levelDataList.size();
    }

    public String viewName() {
        return viewName;
    }

    public boolean checkShow() {
        // 0.配置最大显示次数
        int maxTimes = -1;
        if (logic.containsKey("maxTimes")) {
            maxTimes = Integer.parseInt(logic.get("maxTimes") + "");
        }

        // 1.是否可以显示，看配置【1,0,1,0】
        ArrayList<Integer> showTag = new ArrayList<>();
        if (logic.containsKey("times")) {
            JSONArray jsonArray = ((JSONArray) logic.get("times"));

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    showTag.add(i, jsonArray.getInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // ----------------------------------------
        // maxTimes counts shows, while times and cd count requests.
        int request = requestTimes++;
        // The request index is taken before the increment, so a rejected call still uses up a tag
        // slot and a cooldown slot.
        if ((maxTimes != -1) && (showTimes >= maxTimes)) {
            return false;
        }

        if (request < showTag.size()) {
            if (showTag.get(request) == 0) {
                return false;
            }
        }

        // ----------------------------------------

        // 2.配置的展示冷却轮询
        int configCd = -1;
        if (logic.containsKey("cd")) {
            configCd = Integer.parseInt(logic.get("cd") + "");
        }
        // Values below -1 are raised to -1, which turns cd into 0 and skips the cooldown check.
        configCd = Math.max(configCd, -1);

        // 3.配置cd 0代表每个cd都显示
        int cd = configCd + 1;
        // A config of 1 gives cd 2, so only odd requests (1, 3, 5) pass.
        if (cd != 0) {
            if (request % cd != (cd - 1)) {
                return false;
            }
        }

        // 4. 概率
        int rate = 100;
        // rate is a percentage, and with no rate key it defaults to 100.
        if (logic.containsKey("rate")) {
            rate = Integer.parseInt(logic.get("rate") + "");
        }

        // Math.random()*100 lies in [0, 100), so rate 100 or more always passes, and rate 30
        // passes about 30 percent of the time. The roll happens only after the earlier checks
        // pass, and showTimes grows only if it succeeds.
        if ((Math.random() * 100) > rate) {
            return false;
        }

        showTimes++;
        return true;
    }
}

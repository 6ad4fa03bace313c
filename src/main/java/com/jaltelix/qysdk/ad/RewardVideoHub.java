/*
 * Shows a rewarded video for a named view by building or reusing that view's group config from
 * AdHelper.switcher, gating it with checkShow, then trying each level's loader in order until one
 * shows. Loaders come from the factory, are cached per code id, and report back to this hub
 * through onDo and onFail. A LOAD callback that arrives while a show request is pending can
 * display that loader late, PLAY fires the reward callback, and CLOSE ends the pending state. init
 * must run before the first show, because new loaders take the activity at creation and callbacks
 * use the listener.
 */
package com.jaltelix.qysdk.ad;

import android.app.Activity;
import android.util.Log;

import com.jaltelix.qysdk.ad.data.RewardVideoGroupData;
import com.jaltelix.qysdk.ad.data.RewardVideoLoaderData;
import com.jaltelix.qysdk.ad.loader.IAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoaderFactory;
import com.jaltelix.qysdk.ad.loader.IRewardVideoLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardVideoHub implements IAdLoader.IAdLoaderListener {
    private static final String TAG = "RewardVideoHub";

    private IAdLoaderFactory m_loaderFactory;

    private Activity m_activity;
    private IRewardVideoLoader.IRewardVideoListener m_listener;
    private IRewardVideoLoader m_currentLoader;

    private long m_lastShowTime = 0;
    private boolean m_showing = false;
    private RewardVideoGroupData m_currentViewData;

    private Map<String, RewardVideoGroupData> m_viewDataMap = new HashMap<>();

    public RewardVideoHub(IAdLoaderFactory loaderFactory) {
        m_loaderFactory = loaderFactory;
    }

    // --------------------------------------------------------------- Loader

    private Map<String, IRewardVideoLoader> loaderMap = new HashMap<>();

    /**
     * The cache is keyed by code id alone, so on a hit the type argument is ignored. A new loader
     * is wired up with init, listen and setParentView before it is cached. When the factory
     * returns null, nothing is cached and the next call asks again.
     */
    private IRewardVideoLoader getLoader(String codeId, String type) {
        IRewardVideoLoader loader = loaderMap.get(codeId);
        if (loader == null) {
            loader = (IRewardVideoLoader) m_loaderFactory.getLoader(type);
            if (loader == null) {
                return null;
            }

            loader.init(codeId);
            loader.listen(this);
            loader.setParentView(m_activity);

            loaderMap.put(codeId, loader);
        }
        return loader;
    }

    public void init(Activity activity, IRewardVideoLoader.IRewardVideoListener listener) {
        m_activity = activity;
        m_listener = listener;
    }

    public void show(String viewName) {
        RewardVideoGroupData viewData = m_viewDataMap.get(viewName);

        // Group data is cached per view name, so the request and show counters inside checkShow
        // carry over between calls for the same view.
        if (viewData == null) {
            JSONArray jsonArray = AdHelper.switcher.getRVideo(viewName);
            JSONObject jsonLogic = AdHelper.switcher.getRVideoLogic(viewName);

            // When the array config is missing, nothing is cached, so the next call for this view
            // repeats the lookup.
            if (jsonArray == null) {
                Log.e(TAG, "未获取到" + viewName + "页面的激励视频配置数据");
                return;
            }

            m_currentViewData = new RewardVideoGroupData(viewName, jsonArray, jsonLogic);

            m_viewDataMap.put(viewName, m_currentViewData);
        } else {
            m_currentViewData = m_viewDataMap.get(viewName);
        }

        if (!m_currentViewData.checkShow()) {
            return;
        }

        // The flag is set before any level is tried, so if no level shows now, a later LOAD
        // callback can still display the loader that finishes loading.
        m_showing = true;

        // Levels are tried from 0 upward, and the loop stops at the first loader whose show
        // succeeds.
        for (int i = 0; i < m_currentViewData.size(); i++) {
            if (show(i)) {
                break;
            }
        }
    }

    private boolean show(int level) {
        // Wraps an out-of-range level back to 0. The loop in show(String) only passes levels below
        // size.
        if (level >= m_currentViewData.size()) {
            level = 0;
        }

        RewardVideoLoaderData data = m_currentViewData.getLevelData(level);
        IRewardVideoLoader loader = getLoader(data.codeId(), data.type());
        if (loader == null) {
            return false;
        }
        loader.setLevel(level);
        loader.update(data);

        return show(loader);
    }

    private boolean show(IRewardVideoLoader loader) {
        // The current loader is hidden before the new one is tried. If the new one fails, the
        // previous loader is restored and shown again, so a failed switch keeps what was on
        // screen. m_lastShowTime changes only on success.
        IRewardVideoLoader lastLoader = m_currentLoader;
        if (m_currentLoader != null) {
            m_currentLoader.hide();
            m_currentLoader = null;
        }

        boolean success = loader.show();
        if (success) {
            m_lastShowTime = System.currentTimeMillis();
            m_currentLoader = loader;
        } else {
            m_currentLoader = lastLoader;
            if (m_currentLoader != null) {
                m_currentLoader.show();
            }
        }

        return success;
    }

    @Override
    public void onDo(IAdLoader loader, IAdLoader.ACTION action) {
        // Every callback is logged with the view name of the latest group data that show(String)
        // set, whichever view the loader first served.
        AdAnalyzer.addAdEvent(m_activity, loader.getCodeId(), action, "成功", m_currentViewData.viewName());

        if (m_showing) {
            // Covers a level whose show failed because it was not ready yet: when it reports LOAD
            // and nothing is displayed, it is shown now.
            if (action == IAdLoader.ACTION.LOAD) {
                if (m_currentLoader == null) {
                    show((IRewardVideoLoader) loader);
                }
            }
        }
        if (action == IAdLoader.ACTION.PLAY) {
            m_listener.onReward();
        }
        // Clearing both fields stops later LOAD callbacks from showing anything until the next
        // show(String) call.
        if (action == IAdLoader.ACTION.CLOSE) {
            // 展示结束

            m_showing = false;
            m_currentLoader = null;
        }
    }

    @Override
    public void onFail(IAdLoader loader, IAdLoader.ACTION action, int code, String msg) {
        // Failures are only logged. No other level is tried from here.
        AdAnalyzer.addAdEvent(m_activity, loader.getCodeId(), action, "失败", m_currentViewData.viewName());
    }


}

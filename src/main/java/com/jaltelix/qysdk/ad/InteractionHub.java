/*
 * Shows interstitial ads for named views, all attached to the one frame layout given to init.
 * show(viewName) records a view event, enforces the insertInsertSeconds gap since the last
 * successful display, builds and caches the view's InteractionGroupData from the switcher's
 * "inter" list and "interLogic" object, lets checkShow veto, then tries levels in order. A level
 * with delaySeconds displays later from a one-shot timer on the UI thread, and its immediate
 * answer comes from canShow. onDo displays a loader that finishes loading while an interstitial is
 * wanted and clears state on CLOSE. init must run before show.
 */
package com.jaltelix.qysdk.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.jaltelix.qysdk.ad.data.InteractionGroupData;
import com.jaltelix.qysdk.ad.data.InteractionLoaderData;
import com.jaltelix.qysdk.ad.loader.IAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoaderFactory;
import com.jaltelix.qysdk.ad.loader.IInteractionLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractionHub implements IAdLoader.IAdLoaderListener {

    private static final String TAG = "InteractionHub";

    private IAdLoaderFactory m_loaderFactory;
    /**
     * Keyed by code id, so levels sharing a code id share one loader.
     */
    private Map<String, IInteractionLoader> loaderMap = new HashMap<>();
    private IInteractionLoader m_currentLoader;
    /**
     * Updated only when a loader actually displays, so both the show gap and the mistakeSeconds
     * flag count from the last real display.
     */
    private long m_lastShowTime = 0;
    private boolean m_showing = false;

    private Activity m_activity;
    private FrameLayout m_frameLayout;

    private Map<String, InteractionGroupData> m_viewDataMap = new HashMap<>();
    private InteractionGroupData m_currentViewData;

    public InteractionHub(IAdLoaderFactory factory) {
        m_loaderFactory = factory;
    }

    private IInteractionLoader getLoader(String code_id, String type) {
        IInteractionLoader loader = loaderMap.get(code_id);
        if (loader == null) {
            // 还没创建过该类广告
            loader = (IInteractionLoader) m_loaderFactory.getLoader(type);
            if (loader != null) {
                loader.init(code_id);
                loader.listen(this);
                loader.setParentView(m_activity, m_frameLayout);
                loaderMap.put(code_id, loader);
            }
        }

        return loader;
    }

    public void init(Activity activity, FrameLayout frameLayout) {
        m_activity = activity;
        m_frameLayout = frameLayout;
    }

    public void show(String viewName) {
        // The view event is recorded before any check, so it counts even when no ad is shown.
        AdAnalyzer.addViewEvent(m_activity, viewName);
        long currentTime = System.currentTimeMillis();
        // e.g. with insertInsertSeconds 60, a call within 60000 ms of the last display returns
        // early; closing does not restart this gap.
        if (currentTime - m_lastShowTime <= AdHelper.switcher.getAppSwitchLong("insertInsertSeconds")*1000) {
            Log.e(TAG, "插屏显示应该间隔指定时间");
            return;
        }
        if (m_viewDataMap.get(viewName) == null) {
            JSONArray arr = AdHelper.switcher.getInters(viewName);
            JSONObject logic = AdHelper.switcher.getInterLogic(viewName);
            if (arr == null) {
                Log.e(TAG, "未获取到" + viewName + "页面的插屏配置数据");
                return;
            }
            m_currentViewData = new InteractionGroupData(viewName, arr, logic);
            m_viewDataMap.put(viewName, m_currentViewData);
        } else {
            m_currentViewData = m_viewDataMap.get(viewName);
        }
        // The group's own rules decide whether this view shows an interstitial now; a false result
        // leaves m_showing unchanged.
        if (!m_currentViewData.checkShow()) {
            return;
        }

        m_showing = true;
        for (int i = 0; i < m_currentViewData.size(); i++) {
            if (show(i)) {
                break;
            }
        }
    }

    private boolean show(int level) {
        // Wraps past the last level back to 0; m_currentViewData is set by show(viewName) before
        // this is reached.
        if (level >= m_currentViewData.size()) {
            // 轮询失败会从头开始
            level = 0;
        }
        // 找到对应的loader并更新
        final InteractionLoaderData levelData = m_currentViewData.getLevelData(level);
        final IInteractionLoader loader = getLoader(levelData.codeId(), levelData.type());
        if (loader == null) {
            return false;
        }
        loader.setLevel(level);
        loader.update(levelData);
        // The loader also receives the whole group data, not only its level.
        loader.setHubData(m_currentViewData);
        if (levelData.delaySeconds() == 0) {
            return show(loader);
        } else {
            // 延迟指定秒数后再显示
            final long scheduledTime = System.currentTimeMillis();
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An ad displayed since this was scheduled, by a later level while
                            // this one was not ready, keeps the screen.
                            if (m_lastShowTime < scheduledTime) {
                                show(loader);
                            }
                        }
                    });
                }
            }, levelData.delaySeconds() * 1000);
            // The loop in show(viewName) stops at this level when canShow is true, although the
            // real display happens later and its result is discarded.
            return loader.canShow();
        }
    }

    private boolean show(IInteractionLoader loader) {
        // 调用到这里，将当前的广告隐藏，再显示新广告
        if (m_currentLoader != null) {
            m_currentLoader.hide();
            m_currentLoader = null;
        }

        // The flag is true when at least mistakeSeconds have passed since the last display; e.g.
        // mistakeSeconds 10 and a display 4 s ago gives false, while a first display
        // (m_lastShowTime 0) gives true.
        boolean bShowed = loader.show(System.currentTimeMillis() - m_lastShowTime >= AdHelper.switcher.getAppSwitchLong("mistakeSeconds") * 1000);
        if (bShowed) {
            m_lastShowTime = System.currentTimeMillis();
            m_currentLoader = loader;
        } else {
            if (m_currentLoader!=null) {
                m_currentLoader.show();
            }
        }

        return bShowed;
    }

    @Override
    public void onDo(IAdLoader loader, IAdLoader.ACTION action) {
        // Every event is recorded against the current view's name with the success label.
        AdAnalyzer.addAdEvent(m_activity, loader.getCodeId(), action, "成功", m_currentViewData.viewName());
        if (m_showing) {
            // A loader that was not ready during show(viewName) is displayed here when its load
            // completes, if an interstitial is still wanted and none is current.
            if (action == IAdLoader.ACTION.LOAD && m_currentLoader==null) {
                show((IInteractionLoader)loader);
            }
        }
        // Closing ends the request and clears the current loader; m_lastShowTime is left as is.
        if (action == IAdLoader.ACTION.CLOSE) {
            m_showing = false;
            m_currentLoader = null;
        }
    }

    @Override
    public void onFail(IAdLoader loader, IAdLoader.ACTION action, int errorCode, String errorMsg) {
        // Failures are only recorded; no other level is tried from here.
        AdAnalyzer.addAdEvent(m_activity, loader.getCodeId(), action, "失败", m_currentViewData.viewName());
    }
}

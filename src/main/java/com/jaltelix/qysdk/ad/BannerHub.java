/*
 * Shows banner ads for named views inside the layout that init inflates into the given frame.
 * show(viewName) builds and caches a BannerGroupData from the switcher's config, then tries its
 * levels in order until one loader displays; loaders are created lazily per code id through the
 * factory, report events back to this hub, and attach to the container picked by the level's type.
 * A level with nonzero roundTimes starts a periodic timer that either refreshes the same loader or
 * moves to the next level, wrapping to level 0 after the last. onDo displays loaders that finish
 * loading while a banner is wanted, and a CLOSE event blocks further show calls for
 * bannerInsertSeconds. init must run before show, since the activity and containers come from it.
 */
package com.jaltelix.qysdk.ad;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.caoque.cqsdk.R;
import com.jaltelix.qysdk.ad.data.BannerLoaderData;
import com.jaltelix.qysdk.ad.loader.IAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoaderFactory;
import com.jaltelix.qysdk.ad.loader.IBannerLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class BannerHub implements IAdLoader.IAdLoaderListener {

    private static final String TAG = "BannerHub";

    private IAdLoaderFactory m_loaderFactory;
    /**
     * Keyed by code id, so levels sharing a code id share one loader, attached to the container of
     * whichever type first created it.
     */
    private Map<String, IBannerLoader> loaderMap = new HashMap<>();
    /**
     * Maps level type to the container a loader attaches to; NativeBanner and TemplateBanner share
     * one container.
     */
    private Map<String, RelativeLayout> m_containerMap = new HashMap<>();
    /**
     * Loader currently on screen, or null when no banner is displayed.
     */
    private IBannerLoader m_currentLoader;

    private View m_bannerRoot;
    private Activity m_activity;

    /**
     * Per-view level lists, built once from config and reused on later shows even if the switcher
     * reloads.
     */
    private Map<String, BannerGroupData> m_viewDataMap = new HashMap<>();
    private BannerGroupData m_currentViewData;
    private Timer m_timer;

    /**
     * True between show(viewName) and hide or CLOSE; onDo displays a freshly loaded loader only
     * while this is set.
     */
    private boolean m_showing = false;
    /**
     * Starts at 0, so the first show is never blocked by the close interval.
     */
    private long m_closeTime = 0;

    public BannerHub(IAdLoaderFactory factory) {
        m_loaderFactory = factory;
    }

    /**
     * The factory result is cast to IBannerLoader, so the type must name a banner loader; a null
     * from the factory is returned as is and not cached.
     */
    private IBannerLoader getLoader(String code_id, String type) {
        IBannerLoader loader = loaderMap.get(code_id);
        if (loader == null) {
            // 还没创建过该类广告
            loader = (IBannerLoader) m_loaderFactory.getLoader(type);
            if (loader != null) {
                loader.init(code_id);
                loader.listen(this);
                loader.setParentView(m_activity, m_containerMap.get(type));
                loaderMap.put(code_id, loader);
            }
        }

        return loader;
    }

    public void init(Activity activity, final FrameLayout frameLayout) {
        m_activity = activity;

        // The inflated root is added to the frame before the containers are looked up through the
        // activity, so they can be found in its view hierarchy.
        m_bannerRoot = LayoutInflater.from(m_activity).inflate(R.layout.activity_banner, null);
        frameLayout.addView(m_bannerRoot);

        RelativeLayout templateContainer = m_activity.findViewById(R.id.banner_container);
        m_containerMap.put("NativeBanner", templateContainer);
        m_containerMap.put("TemplateBanner", templateContainer);

        RelativeLayout systemContainer = m_activity.findViewById(R.id.system_banner_container);
        m_containerMap.put("SystemBanner", systemContainer);

        // Lets the activity window appear over the lock screen and turn the screen on.
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        AQuery aq = new AQuery(m_bannerRoot);
        //隐私政策
        m_activity.findViewById(R.id.ysxy).setClickable(true);
        // Clicking the privacy link opens the privacy policy through AdHelper, posted to the UI
        // thread.
        aq.id(R.id.ysxy).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "点击用户隐私协议");
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdHelper.showPrivacyPolicy(m_activity, frameLayout, true, 0);
                    }
                });
            }
        });
    }

    public void show(String viewName) {
        Log.e(TAG, "尝试显示[" + viewName + "]页面Banner广告");
        long currentTime = System.currentTimeMillis();
        // Blocks showing until the configured interval has passed since the last CLOSE; e.g. with
        // bannerInsertSeconds 30 and a close at time t, calls before t+30000 ms return early.
        if (currentTime - m_closeTime <= AdHelper.switcher.getAppSwitchLong("bannerInsertSeconds")*1000) {
            Log.e(TAG, "Banner显示应该间隔30秒");
            return;
        }
        m_currentViewData = m_viewDataMap.get(viewName);
        // Views with no config are not cached, so a later call retries once the switcher has data.
        if (m_currentViewData == null) {
            JSONArray arr = AdHelper.switcher.getBanners(viewName);
            if (arr == null) {
                Log.e(TAG, "未获取到" + viewName + "页面的banner配置数据");
                return;
            }
            m_currentViewData = new BannerGroupData(viewName, arr);
            m_viewDataMap.put(viewName, m_currentViewData);
        }

        // Set before trying levels so that, if every level fails now, a later LOAD in onDo can
        // still display the banner.
        m_showing = true;
        // Stops at the first level that displays; each failed attempt still updates its loader and
        // container visibility.
        for (int i = 0; i < m_currentViewData.size(); i++) {
            if (show(i)) {
                break;
            }
        }
    }

    /**
     * Any earlier timer is cancelled so only one refresh cycle runs; a daemon timer does not keep
     * the process alive.
     */
    private void startRefresh(int time) {
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_timer = new Timer(true);
        TimerTask changeTask = new TimerTask() {
            @Override
            public void run() { m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_currentLoader != null) {
                        BannerLoaderData data = (BannerLoaderData) m_currentLoader.getData();
                        // When the level's data reports round() true the same loader is refreshed;
                        // otherwise the next level is tried, and show(int) wraps past the last
                        // level to 0.
                        if (data.round()) {
                            m_currentLoader.refresh();
                        } else {
                            show(data.level() + 1);
                        }
                    } else {
                        // 不应该出现那种情况
                        if (m_timer != null) {
                            m_timer.cancel();
                            m_timer = null;
                        }
                    }
                }
            }); }
        };
        // Fires first after one period and then every period; e.g. refreshSeconds 20 runs at 20000
        // ms, 40000 ms and so on.
        m_timer.schedule(changeTask, time * 1000, time * 1000);
    }

    /**
     * Prepares the loader for one level and displays it; the result is whether that loader showed.
     */
    private boolean show(int level) {
        if (m_currentViewData == null) {
            return false;
        }
        // e.g. with 3 levels, a request for level 3 hides the current loader and restarts at level
        // 0.
        if (level >= m_currentViewData.size()) {
            // 轮询失败会从头开始
            // 当前正在运行的直接关掉
            if (m_currentLoader != null) {
                m_currentLoader.hide(false);
                m_currentLoader = null;
            }
            level = 0;
        }
        // 改变ViewGroup的可见性
        BannerLoaderData levelData = m_currentViewData.getLevelData(level);
        // The level's container is made visible and the privacy link shown or hidden per the
        // level's flag before the loader is asked to show.
        RelativeLayout bannerContainer = m_containerMap.get(levelData.type());
        if (bannerContainer == null) {
            return false;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        m_activity.findViewById(R.id.ysxy).setVisibility(levelData.privacypolicy() ? View.VISIBLE : View.INVISIBLE);
        // 找到对应的loader并更新
        IBannerLoader loader = getLoader(levelData.codeId(), levelData.type());
        loader.setLevel(level);
        loader.update(levelData);
        return show(loader);
    }

    private boolean show(IBannerLoader loader) {
        // 调用到这里，将当前的广告隐藏，再显示新广告
        if (m_currentLoader != null) {
            m_currentLoader.hide();
        }

        boolean bShowed = loader.show();
        if (bShowed) {
            if (m_bannerRoot!=null) {
                m_bannerRoot.setVisibility(View.VISIBLE);
            }
            m_currentLoader = loader;
            BannerLoaderData data = (BannerLoaderData) m_currentLoader.getData();
            // Levels with roundTimes 0 start no timer of their own.
            if (data.roundTimes() != 0) {
                // 该层级需要轮询
                startRefresh(data.refreshSeconds());
            }
        } else {
            if (m_currentLoader!=null) {
                m_currentLoader.show();
            }
        }

        return bShowed;
    }

    /**
     * Clears m_showing first so LOAD events arriving after this do not bring a banner back.
     */
    public void hide() {
        m_showing = false;
        if (m_bannerRoot!=null) {
            m_bannerRoot.setVisibility(View.INVISIBLE);
        }
        if (m_timer!=null) {
            m_timer.cancel();
            m_timer = null;
        }
        if (m_currentLoader !=null) {
            // Only the current loader's container is hidden; other containers keep their
            // visibility.
            RelativeLayout layout = m_containerMap.get(m_currentLoader.getType());
            layout.setVisibility(View.INVISIBLE);
            m_currentLoader.hide();
            m_currentLoader = null;
        }
    }

    @Override
    public void onDo(IAdLoader loader, IAdLoader.ACTION action) {
        if (m_currentViewData!=null) {
            AdAnalyzer.addAdEvent(m_activity, loader.getCodeId(), action, "成功", m_currentViewData.viewName());
        }

        if (m_showing) {
            // A loader that finishes loading while a banner is wanted and none is displayed is
            // shown directly.
            if (action == IAdLoader.ACTION.LOAD && m_currentLoader == null) {
                show((IBannerLoader)loader);
            }
        }
        // Records the close time used by the interval check in show(viewName) and drops all
        // display state without calling hide on the loader.
        if (action == IAdLoader.ACTION.CLOSE) {
            m_closeTime = System.currentTimeMillis();

            m_showing = false;

            if (m_bannerRoot!=null) {
                m_bannerRoot.setVisibility(View.INVISIBLE);
            }
            if (m_timer!=null) {
                m_timer.cancel();
                m_timer = null;
            }

            m_currentLoader = null;
        }
    }

    @Override
    public void onFail(IAdLoader loader, IAdLoader.ACTION action, int errorCode, String errorMsg) {
        if (m_currentViewData!=null) {
            AdAnalyzer.addAdEvent(m_activity, loader.getCodeId(), action, "失败", m_currentViewData.viewName());
        }
    }
}

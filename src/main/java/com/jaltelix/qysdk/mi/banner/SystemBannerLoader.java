/*
 * Shows banners rendered through the MMAdBanner SDK into the given container: each successful load
 * appends one ad to a cache, and show takes the oldest cached ad and has the SDK display it.
 * setParentView must run first. Starting a load tears down the banner currently shown, failed
 * loads retry every two seconds on the UI thread, and destroy releases every cached ad and the
 * current one.
 */
package com.jaltelix.qysdk.mi.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelix.qysdk.ad.loader.BaseAdLoader;
import com.jaltelix.qysdk.ad.loader.IBannerLoader;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SystemBannerLoader extends BaseAdLoader implements IBannerLoader {
    public static final String TYPE = "SystemBanner";
    private static final String TAG = "SystemBannerLoader";
    private Activity m_activity = null;
    private RelativeLayout m_bannerContainer = null;
    private MMAdBanner m_banner;
    private MMBannerAd m_currentAd;
    /**
     * Ads loaded but not yet shown; show removes from the front, so the oldest is used first.
     */
    private List<MMBannerAd> m_adCache = new ArrayList<>();
    private boolean m_loading = false;

    public SystemBannerLoader() {
        super(TYPE);
    }

    @Override
    public void setParentView(Activity activity, RelativeLayout container) {
        if (m_activity != null){
            return;
        }
        this.m_activity = activity;
        this.m_bannerContainer = container;
    }

    @Override
    public void load(final boolean showNow) {
        // m_loading is cleared in both load callbacks; a call made while a request is pending is
        // dropped.
        if (m_loading){
            return;
        }
        m_loading = true;
        if (m_banner == null) {
            m_banner = new MMAdBanner(m_activity.getApplication(), m_codeId);
        }
        // Loading clears the container and destroys the displayed ad, so refresh removes the
        // banner on screen before the next one arrives.
        if (m_currentAd != null) {
            m_bannerContainer.removeAllViews();
            m_currentAd.destroy();
            m_currentAd = null;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;

        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;


        // The SDK receives the container and activity here; show itself adds no views of its own.
        adConfig.setBannerContainer(m_bannerContainer);
        adConfig.setBannerActivity(m_activity);

        m_banner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                m_loading = false;
                Log.e(TAG, "广告Banner加载完成");
                Log.e(TAG, list != null ? "广告长度：" + list.size() : "广告为空！");
                // An empty result goes through the error path with code 0, so it is reported and
                // retried; only the first ad of a longer list is cached.
                if (list == null || list.size() <= 0) {
                    onBannerAdLoadError(new MMAdError(0, "0", "广告长度为空"));
                }else{
                    m_adCache.add(list.get(0));
                    onDo(ACTION.LOAD);
                    if (showNow){
                        show();
                    }
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                // Clearing the flag first lets the delayed load run; the retry keeps the original
                // showNow and repeats while loads fail.
                m_loading = false;
                Log.d(TAG, "广告加载失败：" + mmAdError.errorCode + "  " + mmAdError.errorMessage);
                onFail(ACTION.LOAD, mmAdError.errorCode, mmAdError.errorMessage);

                // Retry loading on the UI thread after a short delay
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        m_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                load(showNow);
                            }
                        });
                    }
                }, 2000);
            }
        });
    }

    @Override
    public boolean show() {
        // With an empty cache, a load without auto-show starts and false is returned.
        if (m_adCache.size() == 0) {
            load(false);
            return false;
        }
        super.show();
        // The ad moves from the cache to m_currentAd, which the next load or destroy releases.
        m_currentAd = m_adCache.remove(0);
        m_bannerContainer.setVisibility(View.VISIBLE);

        m_currentAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                onDo(ACTION.SHOW);
            }

            @Override
            public void onAdClicked() {
                onDo(ACTION.CLICK);
            }

            @Override
            public void onAdDismissed() {
                onDo(ACTION.CLOSE);
            }

            @Override
            public void onAdRenderFail(int code,String msg) {
                onFail(ACTION.SHOW,code,msg);
            }
        });
        return true;
    }

    @Override
    public String getCodeId() {
        return super.getCodeId();
    }

    @Override
    public void hide() {
        hide(true);
    }

    @Override
    public void hide(boolean autoLoad) {
        // Clears every child of the container; autoLoad false skips the reload.
        super.hide();
        m_bannerContainer.removeAllViews();
        m_bannerContainer.setVisibility(View.INVISIBLE);
        if (autoLoad){
            load(false);
        }
    }

    @Override
    public boolean refresh() {
        load(true);
        return true;
    }

    @Override
    public void destroy() {
        // Destroys each cached ad, then the shown one, and drops the SDK loader so the next load
        // creates a new one.
        while (m_adCache.size() > 0) {
            m_adCache.remove(0).destroy();
        }
        if (m_currentAd != null) {
            m_currentAd.destroy();
        }
        m_currentAd = null;
        m_banner = null;
    }
}

/*
 * Loads one template banner ad through the mediation SDK into a caller-supplied RelativeLayout and
 * shows it when asked. setParentView must run before load, because load builds the MMAdTemplate
 * from m_activity and passes m_bannerContainer as the template container. A failed load reports
 * through onFail and retries the same load after two seconds on the UI thread. A successful load
 * keeps the first returned ad and shows it at once when showNow is set. Render errors, clicks,
 * hide and a show without a usable ad all lead back to load(false), so a replacement ad is
 * requested in the background.
 */
package com.jaltelix.qysdk.mi.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelix.qysdk.ad.loader.BaseAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoader.ACTION;
import com.jaltelix.qysdk.ad.loader.IBannerLoader;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TemplateBannerLoader extends BaseAdLoader implements IBannerLoader {

    public static final String TYPE = "TemplateBanner";
    private static final String TAG = "TemplateBannerLoader";

    /**
     * Created on the first load and reused for every later request.
     */
    private MMAdTemplate m_adTemplate;
    /**
     * Most recently loaded ad; show renders it only while it has not expired.
     */
    private MMTemplateAd m_templateAd;
    private Activity m_activity = null;
    private RelativeLayout m_bannerContainer = null;
    /**
     * Set while a request is in flight, so repeated load calls are ignored until the loaded or
     * error callback clears it.
     */
    private boolean m_loading = false;

    public TemplateBannerLoader() {
        super(TYPE);
    }

    @Override
    public void setParentView(Activity activity, RelativeLayout container) {
        // Only the first call binds the activity and container; later calls are ignored even if
        // they pass different views.
        if (m_activity != null) {
            return;
        }
        m_activity = activity;
        m_bannerContainer = container;
    }

    @Override
    public void load(final boolean showNow) {
        if (m_loading) {
            return;
        }
        m_loading = true;
        super.load(showNow);
        if (m_adTemplate == null) {
            m_adTemplate = new MMAdTemplate(m_activity, m_codeId);
        }
        //配置请求参数
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        // 在模板Banner下，必须设置模板广告容器参数
        adConfig.setTemplateContainer(m_bannerContainer);
        m_adTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                m_loading = false;
                // A null or empty result goes into the error path with code -100, so it gets the
                // same failure report and retry as an SDK error.
                if (list == null || list.size() == 0) {
                    onTemplateAdLoadError(new MMAdError(-100));
                } else {
                    //获取模板广告对象，需要时立即展示
                    m_templateAd = list.get(0);
                    onDo(ACTION.LOAD);
                    if (showNow) {
                        show();
                    }
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                m_loading = false;
                onFail(ACTION.LOAD, mmAdError.errorCode, mmAdError.errorMessage);
                // Timer runs its task on a background thread, so after 2000 ms the reload is
                // posted back to the UI thread. The retry keeps the original showNow flag, so an
                // immediate show that failed is attempted again once a later load succeeds.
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
        //判断本地是否有广告可用
        if (m_templateAd != null && !m_templateAd.isExpired()) {
            super.show();
            // hide leaves the container INVISIBLE, so it must be made visible again before the ad
            // renders into it.
            m_bannerContainer.setVisibility(View.VISIBLE);
            m_templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onAdRenderFailed() {
                    onFail(ACTION.SHOW, 0, "渲染失败");
                    // A render failure is reported and a replacement is requested without showing
                    // it.
                    load(false);
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onError(MMAdError mmAdError) {
                    onFail(ACTION.SHOW, mmAdError.errorCode, mmAdError.errorMessage);
                    load(false);
                }

                @Override
                public void onAdShow() {
                    onDo(ACTION.SHOW);
                }

                @Override
                public void onAdClicked() {
                    onDo(ACTION.CLICK);
                    // A click also requests the next ad in the background; m_templateAd is
                    // replaced only when that load succeeds.
                    load(false);
                }

                @Override
                public void onAdDismissed() {
                    onDo(ACTION.CLOSE);
                }
            });
            return true;
        } else {
            // With no ad or an expired one, a background load starts and false is returned, so the
            // caller has to call show again later.
            load(false);
            //没有可用广告
            Log.e(TAG, "显示失败，广告未加载成功！");
            return false;
        }

    }

    @Override
    public void hide() {
        hide(true);
    }

    @Override
    public void hide(boolean reload) {
        super.hide();
        // Removing the children clears the rendered ad, but m_templateAd is kept, so a later show
        // can render it again if it has not expired.
        m_bannerContainer.removeAllViews();
        m_bannerContainer.setVisibility(View.INVISIBLE);
        if (reload) {
            load(false);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (m_templateAd != null) {
            m_templateAd.destroy();
        }
    }

    @Override
    public boolean refresh() {
        // Reuses load with showNow set, so the new ad is shown when it arrives. True is returned
        // even when the call was ignored because a request was already running.
        load(true);
        return true;
    }
}

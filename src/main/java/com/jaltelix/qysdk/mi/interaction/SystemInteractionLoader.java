/*
 * Drives the SDK's own full-screen InterstitialAd, which is shown from the activity passed in
 * setParentView. load requests an ad for m_codeId and sets m_hasReady on success, which canShow
 * reports; failures are reported through onFail and retried after two seconds on the UI thread.
 * show clears m_hasReady and hands the ad to the SDK. Closing the ad destroys it, clears the field
 * and loads the next one, so each InterstitialAd instance serves a single completed show.
 */
package com.jaltelix.qysdk.mi.interaction;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jaltelix.qysdk.ad.data.InteractionGroupData;
import com.jaltelix.qysdk.ad.loader.BaseAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoader.ACTION;
import com.jaltelix.qysdk.ad.loader.IInteractionLoader;
import com.miui.zeus.mimo.sdk.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SystemInteractionLoader extends BaseAdLoader implements IInteractionLoader {

    public static final String TYPE = "SystemInteraction";
    private static final String TAG = "SystemInteractionLoader";

    private InterstitialAd m_interstitialAd;
    private Activity m_activity = null;
    private FrameLayout m_adRoot = null;
    private InteractionGroupData m_groupData;
    private boolean m_loading = false;
    /**
     * True only between a successful load and the next show or failed load.
     */
    private boolean m_hasReady = false;

    public SystemInteractionLoader() {
        super(TYPE);
    }

    @Override
    public void setParentView(Activity activity, FrameLayout container) {
        // Only the first call binds the activity and container; later calls are ignored.
        if (m_activity != null) {
            return;
        }

        m_activity = activity;
        m_adRoot = container;
    }

    @Override
    public void setHubData(InteractionGroupData data) {
        m_groupData = data;
    }

    @Override
    public void load(final boolean showNow) {
        if (m_loading) {
            return;
        }
        m_loading = true;
        // A new InterstitialAd is created only when none exists, for example after a close or
        // destroy has cleared the field.
        if (m_interstitialAd == null) {
            m_interstitialAd = new InterstitialAd();
        }
        m_interstitialAd.loadAd(m_codeId, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                // Success marks the ad ready for canShow and reports LOAD; nothing is shown here.
                m_hasReady = true;
                m_loading = false;
                onDo(ACTION.LOAD);
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                m_hasReady = false;
                m_loading = false;
                onFail(ACTION.LOAD, code, msg);
                // After 2000 ms the reload is posted from the Timer thread to the UI thread,
                // keeping the same showNow flag.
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
    public boolean show(boolean allowMistakeTouch) {
        // With no ad object, a load is started and false is returned.
        if (m_interstitialAd == null) {
            load(false);
            return false;
        }

        // Readiness is cleared before showing, so canShow turns false as soon as the ad is used.
        m_hasReady = false;
        super.show();
        m_interstitialAd.show(m_activity, new InterstitialAd.InterstitialAdInteractionListener() {
            @Override
            public void onAdShow() {
                onDo(ACTION.SHOW);
            }

            @Override
            public void onAdClick() {
                onDo(ACTION.CLICK);
            }

            @Override
            public void onAdClosed() {
                // The closed ad is destroyed and the field cleared, so the following load builds a
                // fresh InterstitialAd.
                m_interstitialAd.destroy();
                m_interstitialAd = null;
                onDo(ACTION.CLOSE);
                load(false);
            }

            @Override
            public void onVideoStart() {
                // 视频开始播放回调
            }

            @Override
            public void onVideoPause() {
                // 视频暂停播放回调
            }

            @Override
            public void onVideoResume() {
                // 视频在暂停后恢复播放回调
            }

            @Override
            public void onVideoEnd() {
                // 视频播放结束回调
            }

            @Override
            public void onRenderFail(int code, String msg) {
                // A render failure reports SHOW and, after 2000 ms on the UI thread, requests a
                // new ad using the same InterstitialAd object, since the field is still set.
                onFail(ACTION.SHOW, code, msg);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        m_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                load(false);
                            }
                        });
                    }
                }, 2000);
            }
        });
        return true;
    }

    @Override
    public void hide() {
        hide(true);
    }

    @Override
    public void hide(boolean reload) {
        super.hide();
        // A reload starts a request, which is ignored if one is already running.
        if (reload) {
            load(false);
        }
    }

    @Override
    public void destroy() {
        if (m_interstitialAd != null) {
            m_interstitialAd.destroy();
            m_interstitialAd = null;
        }
        super.destroy();
    }

    @Override
    public boolean canShow() {
        // Uses the ready flag rather than the ad object, because the object exists from the first
        // load onward, even before any ad has arrived.
        return m_hasReady;
    }
}

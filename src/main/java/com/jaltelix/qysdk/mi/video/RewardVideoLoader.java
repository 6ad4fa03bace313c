/*
 * Loads and plays rewarded video ads, holding the loaded ad in a LiveData and tracking state with
 * loading, ready and playing flags. setParentView must supply the activity before load, which
 * builds a fresh request with fixed reward settings. A loaded ad is reported as LOAD and
 * optionally shown at once; a failed load is reported and retried on the UI thread every two
 * seconds. show attaches a listener that reports PLAY on reward, CLOSE on close and failures on
 * error, and resets the flags.
 */
package com.jaltelix.qysdk.mi.video;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.jaltelix.qysdk.ad.loader.BaseAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoader;
import com.jaltelix.qysdk.ad.loader.IRewardVideoLoader;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Timer;
import java.util.TimerTask;

public class RewardVideoLoader extends BaseAdLoader implements IRewardVideoLoader {
    public static final String TYPE = "RewardVideo";
    private static final String TAG = "RewardVideoLoader";
    private Activity m_activity = null;
    private MMAdRewardVideo m_rewardVideoAd;
    /**
     * Holds the loaded ad; it is set to null once playback starts, so each ad is shown once.
     */
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private boolean m_loading = false;
    /**
     * True from a successful load until reward, skip or close.
     */
    private boolean m_hasReady=false;
    /**
     * Blocks a second show while a video is playing.
     */
    private boolean m_playing=false;

    public RewardVideoLoader() {
        super(TYPE);
    }

    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    public void setParentView(Activity activity) {
        this.m_activity = activity;
    }

    @Override
    public void load(final boolean showNow) {
        // A request already pending absorbs repeated calls, including the ones show makes.
        if (m_loading)
            return;
        this.m_loading = true;
        Log.e(TAG, "加载RewardVideo广告：" + this.m_codeId);
        // A new ad object is created on every load, built from the application context, replacing
        // the previous one.
        this.m_rewardVideoAd = new MMAdRewardVideo(this.m_activity.getApplicationContext(), this.m_codeId);//实例化广告对象
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageHeight=1920;
        config.imageWidth=1080;
        config.viewWidth=1080;
        config.viewHeight=1920;
        config.rewardCount = 5;
        config.rewardName = "金币";
        config.userId = "test1234";
        config.setRewardVideoActivity(this.m_activity);//传入展示广告的activity
        this.m_rewardVideoAd.load(config, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(final MMRewardVideoAd ad) {
                // MutableLiveData.setValue may only be called on the main thread.
                mAd.setValue(ad);
                m_loading = false;
                m_hasReady=true;
                onDo(IAdLoader.ACTION.LOAD);
                if(showNow)
                    show();
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                m_loading = false;
                Log.d(TAG, "广告加载失败：" + mmAdError.errorCode + "  " + mmAdError.errorMessage);
                onFail(IAdLoader.ACTION.LOAD, mmAdError.errorCode, mmAdError.errorMessage);
                //2秒后在主线程重新加载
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
                },2000);
            }
        });
    }

    @Override
    public boolean show() {
        // m_hasReady is set on load and cleared on reward, skip or close. When it is not set, or
        // the ad was already used up by onAdShown, a load starts that will not auto-show.
        if(!m_hasReady || mAd.getValue() == null){
            this.load(false);
            return false;
        }
        // A play in progress returns false without starting a load.
        if(m_playing){
            return false;
        }
        super.show();
        mAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                Log.e(TAG, "视频开始播放.");
                m_playing=true;
                // After this, show reloads instead of reusing the ad, even though m_hasReady stays
                // true until reward, skip or close.
                mAd.setValue(null);
            }
            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                Log.e(TAG, "视频广告被点击");
                m_playing=false;
            }
            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError mmAdError) {
                m_playing=false;
                onFail(IAdLoader.ACTION.PLAY,mmAdError.errorCode,mmAdError.errorMessage);
            }
            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                m_playing=false;
            }
            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward mmAdReward) {
                m_playing=false;
                // Reward is the only place PLAY success is reported; clearing m_hasReady makes the
                // next show start a load.
                m_hasReady=false;
                Log.e(TAG, "视频广告播放完成.");
                Log.e(TAG, "给用户发放奖励.");

                onDo(IAdLoader.ACTION.PLAY);
            }
            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                m_playing=false;
                m_hasReady=false;
            }
            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                Log.e(TAG, "视频广告被关闭");
                // No load starts here; the next show call starts one.
                onDo(IAdLoader.ACTION.CLOSE);
                m_playing=false;
                m_hasReady=false;
            }
        });
        mAd.getValue().showAd(m_activity);
        // Set right after showAd rather than waiting for onAdShown, so a second show is refused at
        // once.
        m_playing=true;
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}

/*
 * Loads and plays rewarded video ads and tells the game script the result through ConchJNI.RunJS.
 * Three flags steer the flow: _loaded marks a fetched ad in mAd, _playing blocks a second show
 * while one runs, and loadAdNow makes the next successful load play at once. showAd plays the held
 * ad or, with none ready, sets loadAdNow and reloads with lastCodeId, so the script may call it
 * without waiting for onVideoLoadedHandler. A reward reports isEnded true, and a close with no
 * reward or error before it reports isEnded false.
 */
package com.jaltelix.qysdk.mi;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.jaltelix.qysdk.ad.AdHelper;
import com.jaltelix.qysdk.ad.IRewardVideoManager;
import com.jaltelix.qysdk.analyze.AnalyzeHelper;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import layaair.game.browser.ConchJNI;

public class RewardVideoManagers implements IRewardVideoManager {

    private static final String TAG = "RewardVideoManager";

    private MMAdRewardVideo mAdRewardVideo;
    private Activity m_activity;
    /**
     * Holds the fetched ad; showAd needs it non-null and onAdShown clears it. LiveData allows
     * setValue only on the main thread.
     */
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    /**
     * Already mapped through AdHelper.getCodeId; used for analytics and by showAd when it has to
     * reload.
     */
    private String lastCodeId;
    /**
     * When set, the next successful load plays the ad instead of announcing it to the script;
     * showAd clears it on entry.
     */
    private boolean loadAdNow = false;
    private boolean _loaded = false;
    private boolean _playing = false;

    private static RewardVideoManagers m_instance;

    public static RewardVideoManagers getInstance() {
        if (m_instance == null)
            m_instance = new RewardVideoManagers();
        return m_instance;
    }

    @Override
    public void init(Activity activity, String id) {
        mAdRewardVideo = new MMAdRewardVideo(activity.getApplicationContext(), id);
        m_activity = activity;
        // mAdRewardVideo and m_activity must both be set first, since loadAd calls load on the
        // former and hands the latter to the ad config.
        loadAd(id);
    }

    @Override
    public void loadAd(String id) {
        // The mapped value overwrites lastCodeId, which the callbacks of any load still pending
        // then read as well.
        id = AdHelper.getCodeId("video", id);
        lastCodeId = id;
        Log.e(TAG, "加载RewardVideo广告：" + id);

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        // 激励视频的属性设置(可选)
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        adConfig.userId = "test1234";
        // load广告前设置用于播放视频的Activity
        adConfig.setRewardVideoActivity(m_activity);
        mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Log.e(TAG, "视频加载错误，code:" + error.errorCode + "错误信息=" + error.errorMessage);
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.VIDEO_AD, AnalyzeHelper.AD_ACTION.ERROR, "", lastCodeId);
                ConchJNI.RunJS("zs.platform.proxy.onVideoErrorHandler();");
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                if (ad == null) {
                    // A null ad is handled as a load failure with error code -100.
                    onRewardVideoAdLoadError(new MMAdError(-100));
                    return;
                }

                Log.e(TAG, "请求视频广告成功.");
                mAd.setValue(ad);
                _loaded = true;
                // Example: showAd with nothing loaded sets loadAdNow; when the load lands here,
                // showAd plays the ad and the loaded message to the script is skipped.
                if (loadAdNow) {
                    showAd();
                } else {
                    ConchJNI.RunJS("zs.platform.proxy.onVideoLoadedHandler();");
                }
            }
        });

        AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.VIDEO_AD, AnalyzeHelper.AD_ACTION.LOAD, "", lastCodeId);
    }

    @Override
    public void showAd() {
        Log.e(TAG, "播放视频广告." + _loaded);
        // Cleared before the play checks, so a request that finds a video already playing is
        // dropped rather than kept for the next load.
        loadAdNow = false;
        if (_playing)
            return;
        // An ad already used up by onAdShown is not played again; the else branch loads the next.
        if (_loaded && mAd.getValue() != null) {
            // A fresh listener is attached on every show and works on the shared flags of this
            // instance.
            mAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    // The shown ad is dropped here, but _loaded stays true until close, reward or
                    // error.
                    mAd.setValue(null);
                    AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.VIDEO_AD, AnalyzeHelper.AD_ACTION.SHOW, "", lastCodeId);
                    Log.e(TAG, "视频开始播放.");
                    _playing = true;
                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {
                    // _loaded is still set only when neither a reward nor an error has told the
                    // script how the video ended.
                    boolean unanswered = _loaded;
                    _loaded = false;
                    _playing = false;
                    Log.e(TAG, "视频广告被关闭");
                    AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.VIDEO_AD, AnalyzeHelper.AD_ACTION.CLOSE, "", lastCodeId);
                    if (unanswered) {
                        ConchJNI.RunJS("zs.platform.proxy.onVideoCloseHandler({isEnded:false});");
                    }
                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {
                    // Click, skip and completion only clear _playing; reward, error and close
                    // decide what the script is told.
                    _playing = false;
                    AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.VIDEO_AD, AnalyzeHelper.AD_ACTION.CLICK, "", lastCodeId);
                    Log.e(TAG, "视频广告被点击");

                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    _playing = false;
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {
                    _playing = false;
                }

                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                    AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.VIDEO_AD, AnalyzeHelper.AD_ACTION.ERROR, "", lastCodeId);
                    _loaded = false;
                    _playing = false;
                    ConchJNI.RunJS("zs.platform.proxy.onVideoErrorHandler();");
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                    _loaded = false;
                    _playing = false;
                    Log.e(TAG, "视频广告播放完成.");
                    Log.e(TAG, "给用户发放奖励.");
                    AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.VIDEO_AD, AnalyzeHelper.AD_ACTION.FINISH, "", lastCodeId);
                    ConchJNI.RunJS("zs.platform.proxy.onVideoCloseHandler({isEnded:true});");
                }
            });
            mAd.getValue().showAd(m_activity);
            // Set at once instead of waiting for onAdShown, so a repeated showAd before the video
            // appears returns at the _playing check.
            _playing = true;
        } else {
            loadAdNow = true;
            loadAd(lastCodeId);
        }
    }
}

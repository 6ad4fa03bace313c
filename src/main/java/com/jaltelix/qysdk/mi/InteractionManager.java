/*
 * Drives one interstitial ad for the game. init stores the activity and code id and starts the
 * first load. loadAd requests an ad into a single reused InterstitialAd, and showAd displays it on
 * the stored activity. The class is its own load and interaction listener. Load success, failure
 * and close are passed to the game script through ConchJNI.RunJS. Load, error, show, close and
 * click go to analytics as insert ad events under the code id from init. Nothing here reloads
 * after a close, so the next load must be requested by the caller.
 */
package com.jaltelix.qysdk.mi;

import android.app.Activity;
import android.util.Log;

import com.jaltelix.qysdk.ad.IInteractionManager;
import com.jaltelix.qysdk.analyze.AnalyzeHelper;
import com.miui.zeus.mimo.sdk.InterstitialAd;

import layaair.game.browser.ConchJNI;

public class InteractionManager implements
        IInteractionManager,
        InterstitialAd.InterstitialAdLoadListener,
        InterstitialAd.InterstitialAdInteractionListener
{

    private static final String TAG = "InteractionManager";
    private InterstitialAd mInterstitialAd;
    private static InteractionManager m_instance;
    private String m_codeId;
    private Activity m_activity;

    public static InteractionManager getInstance() {
        if (m_instance == null) {
            m_instance = new InteractionManager();
        }
        return m_instance;
    }

    @Override
    public void init(Activity activity, String adCode) {
        this.m_codeId = adCode;
        this.m_activity = activity;
        loadAd(adCode);
    }

    @Override
    public void loadAd(String adCode) {
        // One InterstitialAd is reused for every load. The LOAD event always carries m_codeId
        // from init, not the adCode passed in.
        if(mInterstitialAd == null){
            mInterstitialAd = new InterstitialAd();
        }
        AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.LOAD, "", m_codeId);
        mInterstitialAd.loadAd(adCode, this);
    }

    @Override
    public void showAd() {
        // Does nothing before the first loadAd. Otherwise it shows whatever the reused
        // InterstitialAd holds, and this class receives the show callbacks.
        if(mInterstitialAd != null){
            mInterstitialAd.show(m_activity, this);
        }
    }

    /**
     * The listener interfaces require the video and render-fail callbacks. They are left empty, so
     * those callbacks send no events.
     */
    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onAdLoadSuccess() {
        Log.d(TAG, "onAdReady");
        ConchJNI.RunJS("zs.platform.proxy.onInteractionLoaded();");
    }

    @Override
    public void onAdLoadFailed(int errorCode, String errorMessage) {
        AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.ERROR, "", m_codeId);
        ConchJNI.RunJS("zs.platform.proxy.onInteractionError();");
    }

    @Override
    public void onAdShow() {
        AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.SHOW, "", m_codeId);
        Log.d(TAG, "onAdShow");
    }


    @Override
    public void onAdClosed() {
        Log.d(TAG, "onAdClose");
        AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.CLOSE, "", m_codeId);
        ConchJNI.RunJS("zs.platform.proxy.onInteractionClosed();");
    }

    @Override
    public void onAdClick() {
        AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.CLICK, "", m_codeId);
        Log.d(TAG, "onAdClick");
    }

    @Override
    public void onRenderFail(int errorCode, String errorMessage) {

    }
}

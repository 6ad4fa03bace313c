// Stand-in for the ad SDK's interstitial ad (not served by any registry): only the members this project calls.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StubAdView;

public class InterstitialAd {
    private String codeId;
    private boolean loaded;
    private View view;

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();
        void onAdLoadFailed(int code, String msg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();
        void onAdClick();
        void onAdClosed();
        void onVideoStart();
        void onVideoPause();
        void onVideoResume();
        void onVideoEnd();
        void onRenderFail(int code, String msg);
    }

    public InterstitialAd() {
    }

    /**
     * No network request is made here: on the next main-looper turn any non-empty code id succeeds
     * and an empty one fails, whereas the SDK fetches an ad from its server.
     */
    public void loadAd(String codeId, InterstitialAdLoadListener listener) {
        StubAdView.post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onAdLoadFailed(-1, "empty code id");
                return;
            }
            this.codeId = codeId;
            loaded = true;
            listener.onAdLoadSuccess();
        });
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        if (!loaded) {
            StubAdView.post(() -> listener.onRenderFail(-1, "ad not loaded"));
            return;
        }
        StubAdView.remove(view);
        view = StubAdView.make(activity, codeId, listener::onAdClick, listener::onAdClosed);
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        StubAdView.post(listener::onAdShow);
    }

    public void destroy() {
        loaded = false;
        StubAdView.remove(view);
        view = null;
    }

}

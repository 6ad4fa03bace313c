// Stand-in for the ad SDK's interstitial ad (not served by any registry): only the members this project calls.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadAd(String codeId, InterstitialAdLoadListener listener) {
        post(() -> {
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
            post(() -> listener.onRenderFail(-1, "ad not loaded"));
            return;
        }
        removeView();
        LinearLayout root = new LinearLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText("Ad " + codeId);
        text.setTextColor(Color.BLACK);
        Button close = new Button(activity);
        close.setText("Close");
        close.setContentDescription("close");
        root.addView(text);
        root.addView(close);
        root.setOnClickListener(v -> post(listener::onAdClick));
        close.setOnClickListener(v -> {
            removeView();
            post(listener::onAdClosed);
        });
        view = root;
        activity.addContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        post(listener::onAdShow);
    }

    public void destroy() {
        loaded = false;
        removeView();
    }

    private void removeView() {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}

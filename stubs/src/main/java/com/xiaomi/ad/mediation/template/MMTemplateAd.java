// Stand-in for the ad mediation SDK's template ad (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {
    private final String codeId;
    private final ViewGroup container;
    private View view;
    private boolean destroyed;

    public interface TemplateAdInteractionListener {
        void onAdRenderFailed();
        void onAdLoaded();
        void onError(MMAdError error);
        void onAdShow();
        void onAdClicked();
        void onAdDismissed();
    }

    MMTemplateAd(String codeId, ViewGroup container) {
        this.codeId = codeId;
        this.container = container;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isExpired() {
        return destroyed;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        if (destroyed) {
            post(() -> listener.onError(new MMAdError(-2, "-2", "ad destroyed")));
            return;
        }
        if (container == null) {
            post(listener::onAdRenderFailed);
            return;
        }
        removeView();
        Context c = container.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(c);
        text.setText("Ad " + codeId);
        text.setTextColor(Color.BLACK);
        Button close = new Button(c);
        close.setText("Close");
        close.setContentDescription("close");
        root.addView(text);
        root.addView(close);
        root.setOnClickListener(v -> post(listener::onAdClicked));
        close.setOnClickListener(v -> {
            removeView();
            post(listener::onAdDismissed);
        });
        view = root;
        container.addView(root);
        post(listener::onAdLoaded);
        post(listener::onAdShow);
    }

    public void destroy() {
        destroyed = true;
        removeView();
    }

    private void removeView() {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}

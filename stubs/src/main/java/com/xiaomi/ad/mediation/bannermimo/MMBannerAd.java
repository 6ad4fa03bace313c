// Stand-in for the ad mediation SDK's banner ad (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MMBannerAd {
    private final String codeId;
    private final ViewGroup container;
    private View view;
    private boolean destroyed;

    public interface AdBannerActionListener {
        void onAdShow();
        void onAdClicked();
        void onAdDismissed();
        void onAdRenderFail(int code, String msg);
    }

    MMBannerAd(String codeId, ViewGroup container) {
        this.codeId = codeId;
        this.container = container;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void show(AdBannerActionListener listener) {
        if (destroyed || container == null) {
            post(() -> listener.onAdRenderFail(-1, destroyed ? "ad destroyed" : "no banner container"));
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

// Stand-in for the ad mediation SDK's banner ad (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StubAdView;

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

    public void show(AdBannerActionListener listener) {
        if (destroyed || container == null) {
            StubAdView.post(() -> listener.onAdRenderFail(-1, destroyed ? "ad destroyed" : "no banner container"));
            return;
        }
        StubAdView.remove(view);
        // This shows plain text and a Close button, not a creative served by the SDK.
        view = StubAdView.make(container.getContext(), codeId, listener::onAdClicked, listener::onAdDismissed);
        container.addView(view);
        StubAdView.post(listener::onAdShow);
    }

    public void destroy() {
        destroyed = true;
        StubAdView.remove(view);
        view = null;
    }

}

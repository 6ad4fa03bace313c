// Stand-in for the ad mediation SDK's template ad (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StubAdView;

/**
 * isExpired turns true only after destroy, and showAd puts a view from StubAdView.make into the
 * container rather than rendering a fetched ad.
 */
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

    public boolean isExpired() {
        return destroyed;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        if (destroyed) {
            StubAdView.post(() -> listener.onError(new MMAdError(-2, "-2", "ad destroyed")));
            return;
        }
        if (container == null) {
            StubAdView.post(listener::onAdRenderFailed);
            return;
        }
        StubAdView.remove(view);
        view = StubAdView.make(container.getContext(), codeId, listener::onAdClicked, listener::onAdDismissed);
        container.addView(view);
        StubAdView.post(listener::onAdLoaded);
        StubAdView.post(listener::onAdShow);
    }

    public void destroy() {
        destroyed = true;
        StubAdView.remove(view);
        view = null;
    }

}

// Stand-in for the ad mediation SDK's banner loader (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StubAdView;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {
    private final String codeId;

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);
        void onBannerAdLoadError(MMAdError error);
    }

    public MMAdBanner(Context context, String codeId) {
        this.codeId = codeId;
    }

    /**
     * No request is sent here: any non-empty code id yields one banner on the next looper turn,
     * unlike the SDK's server fetch.
     */
    public void load(MMAdConfig config, BannerAdListener listener) {
        StubAdView.post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onBannerAdLoadError(new MMAdError(-1, "-1", "empty code id"));
                return;
            }
            List<MMBannerAd> ads = new ArrayList<>();
            ads.add(new MMBannerAd(codeId, config.getBannerContainer()));
            listener.onBannerAdLoaded(ads);
        });
    }
}

// Stand-in for the ad mediation SDK's feed ad loader (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StubAdView;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    public boolean isLoading;
    private final String codeId;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);
        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String codeId) {
        this.codeId = codeId;
    }

    /**
     * No request is sent and config is ignored: one ad per non-empty code id, whereas the SDK
     * fetches from its server.
     */
    public void load(MMAdConfig config, FeedAdListener listener) {
        isLoading = true;
        StubAdView.post(() -> {
            isLoading = false;
            if (codeId == null || codeId.isEmpty()) {
                listener.onFeedAdLoadError(new MMAdError(-1, "-1", "empty code id"));
                return;
            }
            List<MMFeedAd> ads = new ArrayList<>();
            ads.add(new MMFeedAd(codeId));
            listener.onFeedAdLoaded(ads);
        });
    }
}

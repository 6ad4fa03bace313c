// Stand-in for the ad mediation SDK's rewarded video loader (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StubAdView;

public class MMAdRewardVideo {
    private final String codeId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        StubAdView.post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onRewardVideoAdLoadError(new MMAdError(-1, "-1", "empty code id"));
            } else {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
            }
        });
    }
}

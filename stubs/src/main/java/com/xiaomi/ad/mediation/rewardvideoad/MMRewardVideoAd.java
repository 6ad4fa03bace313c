// Stand-in for the ad mediation SDK's rewarded video ad (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StubAdView;

/**
 * showAd ignores its activity and plays no video; it only posts shown, video complete, reward and
 * closed in that order, where the real SDK plays the ad to the user.
 */
public class MMRewardVideoAd {
    private RewardVideoAdInteractionListener listener;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);
        void onAdClicked(MMRewardVideoAd ad);
        void onAdError(MMRewardVideoAd ad, MMAdError error);
        void onAdVideoComplete(MMRewardVideoAd ad);
        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
        void onAdVideoSkipped(MMRewardVideoAd ad);
        void onAdClosed(MMRewardVideoAd ad);
    }

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final RewardVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StubAdView.post(() -> l.onAdShown(this));
        StubAdView.post(() -> l.onAdVideoComplete(this));
        StubAdView.post(() -> l.onAdReward(this, new MMAdReward()));
        StubAdView.post(() -> l.onAdClosed(this));
    }
}

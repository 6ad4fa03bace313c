// Stand-in for the ad mediation SDK's reward value (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}

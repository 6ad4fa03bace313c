// Stand-in for the ad mediation SDK's entry point (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.StubAdView;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static boolean debugLog;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
            IMediationConfigInitListener listener) {
        StubAdView.post(listener::onSuccess);
    }

    public static void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }
}

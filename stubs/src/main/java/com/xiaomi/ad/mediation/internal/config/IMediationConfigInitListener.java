// Stand-in for the ad mediation SDK's init callback (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();
    void onFailed(int code);
}

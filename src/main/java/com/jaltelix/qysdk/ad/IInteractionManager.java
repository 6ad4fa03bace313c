/*
 * Ad manager contract: init with an Activity and ad code, then load and show.
 */
package com.jaltelix.qysdk.ad;

import android.app.Activity;

public interface IInteractionManager {
    void init(Activity activity, String adCode);

    void loadAd(String adCode);

    void showAd();
}

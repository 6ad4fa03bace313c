/*
 * Ad manager contract: init with an Activity and id, load by id, show.
 */
package com.jaltelix.qysdk.ad;

import android.app.Activity;

public interface IRewardVideoManager {
    void init(Activity activity, String id);

    void loadAd(String id);

    void showAd();
}

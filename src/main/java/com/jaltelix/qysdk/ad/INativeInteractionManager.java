/*
 * Ad manager contract given a host FrameLayout at init; showAd takes a close-button mode and a
 * layout choice.
 */
package com.jaltelix.qysdk.ad;

import android.app.Activity;
import android.widget.FrameLayout;

public interface INativeInteractionManager {
    void init(Activity activity, FrameLayout frameLayout, String id);

    void loadAd(String id);

    void showAd(int closeButtonMode, double layoutChoice);
}

/*
 * Extends IAdLoader with a FrameLayout host, the view's InteractionGroupData, a canShow query, a
 * show that takes whether mistaken touches are allowed, and a hide that may reload.
 */
package com.jaltelix.qysdk.ad.loader;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jaltelix.qysdk.ad.data.InteractionGroupData;

public interface IInteractionLoader extends IAdLoader {

    void setParentView(Activity activity, FrameLayout frameLayout);

    void setHubData(InteractionGroupData data);

    boolean canShow();

    boolean show(boolean allowMistakeTouch);

    void hide(boolean reload);
}

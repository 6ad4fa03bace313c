/*
 * Extends IAdLoader with a RelativeLayout host, a hide that takes an autoLoad flag, and a refresh
 * that returns a boolean.
 */
package com.jaltelix.qysdk.ad.loader;

import android.app.Activity;
import android.widget.RelativeLayout;

public interface IBannerLoader extends IAdLoader {

    void setParentView(Activity activity, RelativeLayout container);

    void hide(boolean autoLoad);

    boolean refresh();
}

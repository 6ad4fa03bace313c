/*
 * Contract for platform SDK start-up, sign-in, exit and game-center jump.
 */
package com.jaltelix.qysdk.ad;

import android.content.Context;

public interface IADSDKHolder {
    void init(Context context);

    void login(Context context);

    void exit(Context context);

    void jumpToGameCenter();
}

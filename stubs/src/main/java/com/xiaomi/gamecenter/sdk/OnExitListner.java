// Stand-in for the game centre SDK's exit callback (a sign-in service, not rebuilt).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}

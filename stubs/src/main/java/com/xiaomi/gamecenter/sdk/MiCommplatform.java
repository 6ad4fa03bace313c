// Stand-in for the game centre SDK (a sign-in service, not rebuilt): init and login answer on the
// main looper, login succeeds only after the user agreed, and exit asks with a dialog.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

/**
 * Init accepts any non-empty app id without further checks and ends the splash straight after,
 * with both answers posted to the main looper.
 */
public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    public static final int INIT_OK = 0;
    public static final int INIT_NO_APP_ID = -1;
    public static final int LOGIN_OK = 0;
    public static final int LOGIN_NOT_AGREED = -2;
    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = 10000;

    private static MiCommplatform sInstance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean mAgreed = false;

    public static MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        final boolean hasId = appInfo.getAppId() != null && !appInfo.getAppId().isEmpty();
        Log.i(TAG, "Init appId=" + appInfo.getAppId());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), hasId ? INIT_OK : INIT_NO_APP_ID);
                listener.onMiSplashEnd();
            }
        });
    }

    public void onUserAgreed(Activity activity) {
        mAgreed = true;
    }

    /**
     * No sign-in screen appears: the code depends only on whether onUserAgreed was called on this
     * instance first, and success hands back an empty MiAccountInfo.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = mAgreed ? LOGIN_OK : LOGIN_NOT_AGREED;
        Log.i(TAG, "miLogin code=" + code);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, code == LOGIN_OK ? new MiAccountInfo() : null);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CONFIRMED);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCELLED);
                    }
                })
                .show();
    }
}

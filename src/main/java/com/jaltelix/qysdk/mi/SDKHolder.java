/*
 * Starts the game-center SDK and the ad mediation SDK, signs the player in, and handles leaving
 * the app. init registers the app id and key and pre-initializes analytics; login completes
 * analytics setup, starts ad mediation with debug and staging following AdHelper.isDebug, records
 * user consent and begins login. The callbacks in init and login only log or do nothing, so
 * neither reports a result to its caller.
 */
package com.jaltelix.qysdk.mi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jaltelix.qysdk.ad.AdHelper;
import com.jaltelix.qysdk.ad.IADSDKHolder;
import com.jaltelix.qysdk.analyze.AnalyzeHelper;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import demo.MainActivity;

import java.util.List;

public class SDKHolder implements IADSDKHolder {
    private static String APPID = "YOUR_APP_ID";
    private static String APPKEY = "YOUR_APP_KEY";

    private boolean m_bInited = false;
    private static SDKHolder m_instance;

    /**
     * Created lazily; every caller shares one instance.
     */
    public static SDKHolder getInstance() {
        if (m_instance == null)
            m_instance = new SDKHolder();
        return m_instance;
    }

    @Override
    public void init(Context context) {
        // 设置应用信息
        final MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(APPID);
        appInfo.setAppKey(APPKEY);
        MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                Log.e("SDKHolder", "MiSDK init success");
            }

            @Override
            public void onMiSplashEnd() {
                Log.e("SDKHolder", "onMiSplashEnd");
            }
        });
        AnalyzeHelper.preInit(context, "YOUR_ANALYTICS_APP_KEY", AdHelper.getPlatform());
    }

    @Override
    public void login(final Context context) {
        // Completes the analytics setup that AnalyzeHelper.preInit began in init.
        AnalyzeHelper.init();
        MiMoNewSdk.init(context, APPID, "魔力大对决", new MIMOAdSdkConfig.Builder()
                        .setDebug(AdHelper.isDebug) // 是否打开debug模式
                        .setStaging(AdHelper.isDebug) // 是否使用stag环境
                        .build(), new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        MLog.d("MIMO", "mediation config init success");
                    }

                    @Override
                    public void onFailed(int i) {
                        MLog.d("MIMO", "mediation config init failed");
                    }
                }
        );
        // Debug logging is switched on whatever AdHelper.isDebug is.
        MiMoNewSdk.setDebugLog(true);

        // context must be an Activity, or this cast throws ClassCastException before login starts;
        // the login call itself uses MainActivity.getInstance() rather than context.
        MiCommplatform.getInstance().onUserAgreed((Activity) context);
        MiCommplatform.getInstance().miLogin(MainActivity.getInstance(), new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo mat) {
            }
        });
    }

    @Override
    public void exit(final Context context) {
        // As in login, context must be an Activity for these casts.
        MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
            @Override
            public void onExit(int i) {
                // Only code 10001 ends the app: analytics is closed, the activity finished, then
                // the process stopped with System.exit(0); any other code leaves the app running.
                if (i == 10001) {//直接退出游戏
                    AnalyzeHelper.exit();
                    ((Activity) context).finish();
                    System.exit(0);    //彻底退出应用
                }
            }
        });
    }

    @Override
    public void jumpToGameCenter() {

    }
}

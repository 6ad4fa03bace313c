// Stand-in for the ad mediation SDK's logger (not served by any registry): only the members this project calls.
package com.xiaomi.ad.common.util;

import android.util.Log;

public class MLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

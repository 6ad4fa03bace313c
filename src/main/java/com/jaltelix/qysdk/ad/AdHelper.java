package com.jaltelix.qysdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caoque.cqsdk.R;

import org.json.JSONObject;

/**
 * Shared ad state: the switcher that holds the loaded config, the build's platform, code id
 * mapping and the privacy-policy view.
 */
public class AdHelper {
    public static final AdSwitcher switcher = new AdSwitcher();
    public static boolean isDebug = false;

    public static String getPlatform() {
        return "mi";
    }

    /**
     * The config's "basic" section may hold an object per ad type that maps a game code to the
     * code id to request; unmapped codes are requested as given.
     */
    public static String getCodeId(String type, String code) {
        JSONObject codes = switcher.getAppSwitchObject(type);
        return codes != null ? codes.optString(code, code) : code;
    }

    /**
     * Adds the text picked by index from the privacy texts to the frame, with a close control that
     * removes it when showClose is set.
     */
    public static void showPrivacyPolicy(Activity activity, final FrameLayout frameLayout, boolean showClose, int index) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.privacy_policy, frameLayout, false);
        ((TextView) view.findViewById(R.id.privacy_text)).setText(activity.getResources().getStringArray(R.array.privacy_texts)[index]);
        View close = view.findViewById(R.id.privacy_close);
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeView(view);
            }
        });
        frameLayout.addView(view);
    }
}

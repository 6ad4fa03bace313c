// Part of the ad SDK stand-in (not served by any registry): the plain view a rendered ad puts on
// screen, and the main-looper post that every callback of the stand-in goes through.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StubAdView {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** "Ad codeId" and a Close button: a tap on the ad posts onClick, Close removes it and posts onClose. */
    public static View make(Context c, String codeId, final Runnable onClick, final Runnable onClose) {
        final LinearLayout root = new LinearLayout(c);
        root.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(c);
        text.setText("Ad " + codeId);
        text.setTextColor(Color.BLACK);
        Button close = new Button(c);
        close.setText("Close");
        close.setContentDescription("close");
        root.addView(text);
        root.addView(close);
        root.setOnClickListener(v -> post(onClick));
        close.setOnClickListener(v -> {
            remove(root);
            post(onClose);
        });
        return root;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

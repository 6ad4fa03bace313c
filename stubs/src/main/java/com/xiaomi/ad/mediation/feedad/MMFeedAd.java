// Stand-in for the ad mediation SDK's feed ad (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.StubAdView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private final String codeId;
    private boolean destroyed;

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);
        void onAdClicked(MMFeedAd ad);
        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdVideoListener {
    }

    MMFeedAd(String codeId) {
        this.codeId = codeId;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Titles, texts and image URLs here are built from the code id, and getAdLogo gives null; the
     * SDK's values come from the served ad.
     */
    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage("assets://mimo/" + codeId + ".png"));
    }

    public MMAdImage getIcon() {
        return new MMAdImage("assets://mimo/" + codeId + "_icon.png");
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getTitle() {
        return "Ad " + codeId;
    }

    public String getDescription() {
        return "Sponsored content for " + codeId;
    }

    public String getCTAText() {
        return "Open";
    }

    public void registerView(Context context, ViewGroup container, View adView, List<View> clickViews,
            List<View> creativeViews, FrameLayout.LayoutParams logoParams,
            FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        View.OnClickListener click = v -> StubAdView.post(() -> listener.onAdClicked(this));
        for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
            if (views != null) for (View v : views) v.setOnClickListener(click);
        }
        StubAdView.post(() -> listener.onAdShown(this));
    }
}

// Stand-in for the ad mediation SDK's template ad loader (not served by any registry): only the members this project calls.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StubAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * load makes no ad request: any non-empty code id yields a list of exactly one ad, and a null or
 * empty one gives error -1.
 */
public class MMAdTemplate {
    private final String codeId;

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);
        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        StubAdView.post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onTemplateAdLoadError(new MMAdError(-1, "-1", "empty code id"));
                return;
            }
            List<MMTemplateAd> ads = new ArrayList<>();
            ads.add(new MMTemplateAd(codeId, config.getTemplateContainer()));
            listener.onTemplateAdLoaded(ads);
        });
    }
}

/*
 * Shows a banner built from one native feed ad: load requests a single ad from MMAdFeed, and show
 * inflates a layout picked by the load data's style, fills it with the ad's image, logo, text and
 * button label, and registers it so the SDK tracks impressions and clicks. setParentView must run
 * first, since load and show use the activity and container it stores. m_loading keeps one request
 * at a time, failed loads retry every two seconds, and closing, clicking or hiding starts loading
 * the next ad.
 */
package com.jaltelix.qysdk.mi.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.caoque.cqsdk.R;
import com.jaltelix.qysdk.ad.data.BannerLoaderData;
import com.jaltelix.qysdk.ad.loader.BaseAdLoader;
import com.jaltelix.qysdk.ad.loader.IBannerLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NativeBannerLoader extends BaseAdLoader implements IBannerLoader {
    public static final String TYPE = "NativeBanner";
    private static final String TAG = "NativeBannerLoader";
    private Activity m_activity = null;
    private MMAdFeed m_adFeed;
    private MMFeedAd m_feedAd;
    private RelativeLayout m_bannerContainer = null;
    private View m_view;
    private boolean m_loading = false;
    /**
     * Shared by all instances and filled in setParentView; maps a style name from the load data to
     * a layout resource.
     */
    private static Map<String, Integer> STYLE = new HashMap<>();

    public NativeBannerLoader() {
        super(TYPE);
    }

    @Override
    public void setParentView(Activity activity, RelativeLayout container) {
        if (m_activity != null){
            return;
        }
        this.m_activity = activity;
        this.m_bannerContainer = container;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        STYLE.put("normal",R.layout.native_banner);
        STYLE.put("litter",R.layout.native_litter_banner);
    }

    @Override
    public void load(final boolean showNow){
        // A call made while a request is pending is dropped together with its showNow flag.
        if (m_loading){
            return;
        }
        super.load(showNow);
        if (m_adFeed == null) {
            m_adFeed = new MMAdFeed(m_activity.getApplicationContext(), m_codeId);
        }
        // The previous ad is destroyed before requesting, so at most one feed ad is held.
        if (m_feedAd != null) {
            m_feedAd.destroy();
            m_feedAd = null;
        }
        m_loading = true;
        MMAdConfig feedAdConfig = new MMAdConfig();
        feedAdConfig.imageWidth = 240;
        feedAdConfig.imageHeight = 240;
        feedAdConfig.adCount = 1;
        m_adFeed.load(feedAdConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> feedAdList) {
                m_loading = false;
                // An empty result goes through the error path with code -100, so it is reported
                // and retried like any other failure.
                if (feedAdList == null || feedAdList.size() == 0) {
                    onFeedAdLoadError(new MMAdError(-100));
                    return;
                }
                m_feedAd = feedAdList.get(0);
                onDo(ACTION.LOAD);
                if (showNow){
                    show();
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                // The flag is cleared before the retry is scheduled, otherwise the retried load
                // would return at once. The Timer thread posts back to the UI thread because load
                // and show touch views; the original showNow is kept, and retries repeat for as
                // long as loads fail.
                m_loading = false;
                onFail(ACTION.LOAD, error.errorCode,error.errorMessage);
                // Retry loading on the UI thread after a short delay
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        m_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                load(showNow);
                            }
                        });
                    }
                }, 2000);
            }
        });
    }

    @Override
    public boolean show() {
        // Removing the old view first stops repeated show calls from stacking banners.
        if (m_view != null) {
            m_bannerContainer.removeView(m_view);
        }
        m_bannerContainer.setVisibility(View.VISIBLE);

        // With no ad or an expired one, a load without auto-show starts and false is returned, so
        // the caller must show again after LOAD is reported.
        if (m_feedAd != null && !m_feedAd.isExpired()) {
            LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            BannerLoaderData data = (BannerLoaderData) m_loadData;
            int id = R.layout.native_banner;
            try {
                // A style name missing from STYLE returns null, which throws while unboxing; the
                // catch keeps the normal layout as fallback.
                id = STYLE.get(data.styleType());
            }catch (Exception e){
                e.printStackTrace();
            }
            if ((id+"").equals("")){
                Log.e(TYPE,"未找到对应的原生banner样式"+data.styleType());
                return false;
            }
            // Inflating without a root leaves the view without layout params; addView assigns
            // defaults, which updateStyle reads, so the add must come before the styling.
            m_view = inflater.inflate(id,null,false);
            m_bannerContainer.addView(m_view);
            updateStyle(m_bannerContainer,m_view);
            m_view.findViewById(R.id.native_close).setVisibility(View.INVISIBLE);
            m_view.findViewById(R.id.right_close_button).setVisibility(View.VISIBLE);


            final AQuery aq = new AQuery(m_view);

            final RelativeLayout adLayout = m_view.findViewById(R.id.native_layout);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adLayout);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(m_view.findViewById(R.id.native_but));

            FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(0, 0);
            // Reports CLOSE, then hides, which also starts loading the next ad.
            aq.id(R.id.right_close_button).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDo(ACTION.CLOSE);
                    hide();
                }
            });

            // Only the first image is used; an ad without images leaves the icon empty.
            if (m_feedAd.getImageList().size() > 0) {
                showImage(m_feedAd.getImageList().get(0).getUrl(), m_view.findViewById(R.id.native_icon));
            }

            if (m_feedAd.getAdLogo() != null) {
                ((ImageView) m_view.findViewById(R.id.native_ad)).setImageBitmap(m_feedAd.getAdLogo());
            }

            // Falls back from title to description to fixed text, and the same text goes into both
            // the title and description fields.
            String titleOrDesc = m_feedAd.getTitle();
            if (titleOrDesc == null) {
                titleOrDesc = m_feedAd.getDescription();
            }
            if (titleOrDesc == null) {
                titleOrDesc = "好魔性啊，来尝试下？";
            }
            aq.id(R.id.apptitle).text(titleOrDesc);
            aq.id(R.id.appdesc).text(titleOrDesc);

            String ctaText = m_feedAd.getCTAText();
            aq.id(R.id.native_but).text(ctaText != null ? ctaText : "立即下载");

            // adLayout is both the container and the clickable area, and the call-to-action button
            // is the creative view. A click hides the banner and reloads; an ad error is reported
            // as a failed SHOW and reloads without showing.
            m_feedAd.registerView(m_activity, adLayout, adLayout, clickViews, creativeViews, adLogoParams, new MMFeedAd.FeedAdInteractionListener(){
                @Override
                public void onAdShown(MMFeedAd mmFeedAd) {
                    onDo(ACTION.SHOW);
                }

                @Override
                public void onAdClicked(MMFeedAd mmFeedAd) {
                    Log.e(TAG,"自定义广告点击");
                    onDo(ACTION.CLICK);
                    hide();
                }

                @Override
                public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                    Log.e(TAG,"自定义广告加载失败"+error.toString());
                    onFail(ACTION.SHOW, error.errorCode, error.errorMessage);
                    load(false);
                }
            }, null);
            super.show();
            return true;
        }else{
            load(false);
            Log.e(TAG,"显示失败，广告未加载成功！");
            return false;
        }
    }

    @Override
    public void hide() {
        hide(true);
    }

    @Override
    public void hide(boolean autoLoad) {
        super.hide();
        m_bannerContainer.removeAllViews();
        m_bannerContainer.setVisibility(View.INVISIBLE);
        if (autoLoad){
            load(false);
        }
    }

    @Override
    public void destroy() {
        if (m_feedAd != null) {
            m_feedAd.destroy();
        }
        super.destroy();
    }

    private void showImage(String url, final ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }


    @Override
    public boolean refresh() {
        load(true);
        return true;
    }
}

/*
 * Loads native feed ads and shows them as cards over the game, keyed by code id. loadAd resolves
 * the code through AdHelper, reuses one MMAdFeed per resolved id and skips loading while an
 * unexpired ad is cached. On failure it retries after a growing delay. showAd builds a card from
 * the cached ad, adds it to the shared frame layout and records its view. Closing, clicking,
 * hiding or a registration error removes the card and starts the next load. Outcomes reach the
 * game script through ConchJNI.RunJS and analytics as insert ad events. init must run first to
 * supply the activity, the layout and the image loader.
 */
package com.jaltelix.qysdk.mi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.jaltelix.qysdk.ad.AdHelper;
import com.jaltelix.qysdk.ad.ICustomAdManager;
import com.jaltelix.qysdk.analyze.AnalyzeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltelio.magic.mi.R;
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

import layaair.game.browser.ConchJNI;

public class CustomAdManager implements ICustomAdManager {
    private static final String TAG = "CustomAdManager";
    private static CustomAdManager mInstance;
    private Activity mActivity;
    private FrameLayout mFrameLayout;
    /**
     * These three maps are keyed by code id. They hold the feed loader, the loaded ad not yet
     * shown, and the card view currently on screen.
     */
    private Map<String, MMAdFeed> mAdFeedMap = new HashMap<>();
    private Map<String, MMFeedAd> mAdMap = new HashMap<>();
    private Map<String, View> mViewMap = new HashMap<>();
    /**
     * Counts failures since the last successful load across all codes. It is reset to 0 in
     * onFeedAdLoaded.
     */
    private long tryTimes = 0;

    public static CustomAdManager getInstance(){
        if(mInstance == null){
            mInstance = new CustomAdManager();
        }
        return mInstance;
    }


    public void init(Activity activity, final FrameLayout frameLayout){
        this.mActivity = activity;
        this.mFrameLayout = frameLayout;
        // The image loader must be initialised here before showImage can display the card icon.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
    }

    public void loadAd(String adCode) {
        Log.e("CustomAdManager", "加载自定义广告。" + adCode);
        String finalCodeId = AdHelper.getCodeId("native", adCode);

        // One loader per resolved id is created on first use and reused for later loads of that
        // id.
        MMAdFeed mmAdFeed = mAdFeedMap.get(finalCodeId);
        if(mmAdFeed == null){
            mmAdFeed = new MMAdFeed(mActivity.getApplicationContext(), finalCodeId);
            mAdFeedMap.put(finalCodeId, mmAdFeed);
        }

        // A cached ad that has not expired is kept and no load starts; an expired one is
        // replaced.
        if(mAdMap.get(finalCodeId) != null && !mAdMap.get(finalCodeId).isExpired()){
            return;
        }

        // From here a real request is made, so LOAD is reported under the resolved id.
        AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.LOAD, "",finalCodeId);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        // Only one ad is requested, and onFeedAdLoaded caches only the first entry.
        adConfig.adCount = 1;

        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                // A null or empty result is routed through onFeedAdLoadError with code -100, so it
                // is reported and retried like any other failure.
                if (ads == null || ads.size() == 0) {
                    this.onFeedAdLoadError(new MMAdError(-100));
                    return;
                }

                mAdMap.put(finalCodeId, ads.get(0));
                tryTimes = 0;

                Log.e(TAG, "自定义广告加载成功， codeID:" + finalCodeId);
                // Tells the game script an ad is ready. showAd can then find it in mAdMap.
                ConchJNI.RunJS("zs.platform.proxy.onCustomAdLoaded();");
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Log.e(TAG, "自定义广告加载失败" + error.toString());
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.ERROR, "", finalCodeId);
                ConchJNI.RunJS("zs.platform.proxy.onCustomAdError();");

                // The retry delay grows by 1 s per failure since the last successful load:
                // 2000 + 1000 * tryTimes, so after 3 failures it waits 5000 ms. tryTimes is one
                // counter shared by all codes. Each retry calls loadAd on the UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadAd(finalCodeId);
                            }
                        });
                    }
                }, 2000 + 1000 * tryTimes);

                // The counter is raised after scheduling, so the first retry waits 2000 ms and the
                // second waits 3000 ms.
                tryTimes++;
            }
        });
    }

    /**
     * Looks up mAdMap with adCode as given, while loadAd stores under the resolved id, so callers
     * must pass the resolved id. loadType 0 hides the card's own close icon. layoutType picks the
     * layout.
     */
    public void showAd(int loadType, double layoutType, String adCode) {
        MMFeedAd ad = mAdMap.get(adCode);
        Log.e(TAG, "展示自定义广告:" + adCode + " isNull:" + (ad != null));
        if(ad != null){
            Log.e(TAG, " isExpired:" + ad.isExpired());
        }

        // Returns without showing when no ad is cached for this code or when it has expired.
        if(ad == null || ad.isExpired()){
           return;
        }

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A layoutType of -1 selects layout 0. Any other value is truncated to an index into the
        // two-entry mLayout, so 1.7 selects 1.
        int index = (layoutType == -1) ? 0 : (int)layoutType;
        final View view = inflater.inflate(mLayout[index], null, false);

        // Recorded so hideAd can later find and remove this card.
        mViewMap.put(adCode, view);

        // 获取 AQuery 并设置图片
        AQuery aq = new AQuery(view);

        // 加入全局布局
        mFrameLayout.addView(view);
        // close按钮

        if (loadType == 0) {
            ImageView closeButton = view.findViewById(R.id.native_close);
            closeButton.setVisibility(View.INVISIBLE);
        }

        // The right close button starts hidden and the timer below reveals it.
        view.findViewById(R.id.right_close_button).setVisibility(View.INVISIBLE);

        RelativeLayout nativeLayout = view.findViewById(R.id.native_layout);
        final List<View> clickable = new ArrayList<>();
        clickable.add(nativeLayout);

        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(view.findViewById(R.id.native_but));

        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(0, 0);

        // Closing removes the card and its map entry, reports CLOSE, notifies the script and
        // starts loading the next ad.
        aq.id(R.id.right_close_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrameLayout.removeView(view);
                mViewMap.remove(adCode);
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.CLOSE, "", adCode);
                ConchJNI.RunJS("zs.platform.proxy.onCustomAdClosed();");
                loadAd(adCode);
            }
        });

        // The first image, if the ad has one, is used as the icon.
        if (ad.getImageList().size() > 0) {
            showImage(ad.getImageList().get(0).getUrl(), view.findViewById(R.id.native_icon));
        }
        if(ad.getAdLogo() != null){
            ((ImageView)view.findViewById(R.id.native_ad)).setImageBitmap(ad.getAdLogo());
        }
        aq.id(R.id.apptitle).text(ad.getTitle() != null ? ad.getTitle() : "");
        aq.id(R.id.appdesc).text(ad.getDescription() != null ? ad.getDescription() : "");
        aq.id(R.id.native_but).text(ad.getCTAText());

        // Shows the right close button 2000 ms after the card appears. It switches to the UI
        // thread because the Timer task runs on its own thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.right_close_button).setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 2000);

        // nativeLayout is both the container and the clickable view; the CTA button is passed
        // separately.
        ad.registerView(mActivity, nativeLayout, nativeLayout, clickable, ctaViews, adLogoParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                Log.e(TAG, "自定义广告加载失败" + error.toString());
                // A registration error drops the cached ad so the following loadAd makes a fresh
                // request.
                mAdMap.remove(adCode);
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.ERROR, "", adCode);
                ConchJNI.RunJS("zs.platform.proxy.onCustomAdError();");
                loadAd(adCode);
            }

            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
                // Dropping the ad once it is shown makes the next loadAd for this code request a
                // new one instead of returning early.
                mAdMap.remove(adCode);
                Log.e(TAG, "自定义广告展示成功，移除广告缓存：" + adCode);
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.SHOW, "", adCode);
            }

            // 广告被点击
            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {
                Log.e(TAG, "自定义广告点击");
                // A click closes the card the same way the close button does and starts the next
                // load.
                mViewMap.remove(adCode);
                mFrameLayout.removeView(view);
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.CLICK, "", adCode);
                ConchJNI.RunJS("zs.platform.proxy.onCustomAdClosed();");
                loadAd(adCode);
            }
        }, null);
    }

    /**
     * Does nothing when no card is on screen for adCode. Otherwise it removes the card and loads a
     * replacement.
     */
    public void hideAd(String adCode){
        View view = mViewMap.get(adCode);
        if(view == null){
            return;
        }
        mViewMap.remove(adCode);
        mFrameLayout.removeView(view);
        loadAd(adCode);
    }


    private void showImage(String imageUrl, ImageView imgView) {
        ImageLoader.getInstance().displayImage(imageUrl, imgView);
    }


    /**
     * Card layouts indexed by showAd's layoutType.
     */
    private static int[] mLayout = new int[] {
            R.layout.native_new_interstitial_layout_landscape_right_bottom, // 卡片2类型
            R.layout.native_new_interstitial_layout_landscape_small, // 小卡片广告
    };
}

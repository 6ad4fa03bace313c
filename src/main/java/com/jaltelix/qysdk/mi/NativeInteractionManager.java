/*
 * Shows one native feed ad as an interstitial overlay inside a FrameLayout supplied by the game,
 * and reports each step to analytics and to the game script through ConchJNI.RunJS. init stores
 * the activity and container, sets up the image loader and the feed-ad request object, then starts
 * the first load. loadAd fetches one ad into mAd, and showAd inflates one of several layouts,
 * fills it from mAd and registers it with the ad SDK. The script hears of results through
 * onInteractionLoaded, onInteractionError and onInteractionClosed, and two shows that get past
 * showAd's checks are always more than 30 seconds apart.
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
import com.jaltelix.qysdk.ad.INativeInteractionManager;
import com.jaltelix.qysdk.analyze.AnalyzeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltelio.magic.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import layaair.game.browser.ConchJNI;

public class NativeInteractionManager implements INativeInteractionManager {

    private static final String TAG = "NativeInteraction";

    /**
     * Most recently loaded ad; each successful load replaces it, and showAd returns early while it
     * is null or expired.
     */
    private MMFeedAd mAd;
    private MMAdFeed mmAdFeed;
    private Activity m_activity;
    private FrameLayout mFrameLayout;
    private String m_codeId;

    /**
     * Milliseconds of the last showAd call that passed both checks, recorded before the view is
     * built; starting at 0 lets the first show through, since the current time is far beyond
     * 30000.
     */
    private long closeTime = 0;

    /**
     * Indexed by showAd's layoutChoice: with seven entries, a caller-supplied choice must truncate
     * to 0 through 6, while the random choice only reaches the first five.
     */
    private static int[] layout = new int[]{R.layout.native_new_interstitial_layout_landscape,
            R.layout.native_new_interstitial_layout_landscape1,
            R.layout.native_new_interstitial_layout_landscape2,
            R.layout.native_new_interstitial_layout_landscape3,
            R.layout.native_new_interstitial_layout_landscape4,
            R.layout.native_new_interstitial_layout_landscape_right_bottom,
            R.layout.native_new_interstitial_layout_landscape_small,
    };

    private static NativeInteractionManager m_instance;

    /**
     * Created lazily on the first call; every later caller shares the same loaded ad, container
     * and last show time.
     */
    public static NativeInteractionManager getInstance() {
        if (m_instance == null)
            m_instance = new NativeInteractionManager();
        return m_instance;
    }

    @Override
    public void init(Activity activity, FrameLayout frameLayout, String id) {
        m_activity = activity;
        // The mapped id is kept for the analytics calls in the callbacks; loadAd applies the same
        // mapping again to the id it is given.
        m_codeId = AdHelper.getCodeId("native", id);
        mFrameLayout = frameLayout;

        // 如果使用官方UniversalImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.m_activity));
        // 创建广告请求对象
        mmAdFeed = new MMAdFeed(m_activity.getApplicationContext(), m_codeId);
        // Must come after mmAdFeed is built, because loadAd calls load on it.
        loadAd(m_codeId);
    }

    @Override
    public void loadAd(String id) {
        Log.e(TAG, "加载插屏广告。");
        // A request made while another is in flight is dropped, so the script gets only the first
        // request's loaded or error callback.
        if (mmAdFeed != null && mmAdFeed.isLoading) {
            return;
        }
        String codeId = AdHelper.getCodeId("native", id);
        AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.LOAD, "", codeId);
        // 注意：load广告的时候不要传入Activity对象，避免内部泄漏，在调用广告相关接口时在将Activity对象传进来
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;

        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Log.e(TAG, "插屏广告加载失败" + error.toString());
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.ERROR, "", m_codeId);
                // The script is told of the failure, but mAd keeps any earlier ad, so a later
                // showAd can still display it.
                ConchJNI.RunJS("zs.platform.proxy.onInteractionError();");
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                // 没有返回广告时按加载失败处理
                if (ads == null || ads.size() == 0) {
                    onFeedAdLoadError(new MMAdError(-100));
                    return;
                }
                // Only the first ad is kept, replacing any earlier one.
                mAd = ads.get(0);
                Log.e(TAG, "插屏广告加载成功");
                ConchJNI.RunJS("zs.platform.proxy.onInteractionLoaded();");
            }
        });
    }

    @Override
    public void showAd(int closeButtonMode, double layoutChoice) {
        Log.e(TAG, "展示插屏广告");
        long now = System.currentTimeMillis();
        // Example: with the last show at 100000 ms, a call at 125000 ms sees a gap of 25000 and
        // returns, one at 130001 ms passes, and a gap of exactly 30000 is still refused.
        if (now - closeTime <= 30000) {
            Log.e(TAG, "插屏广告应该间隔30秒");
            return;
        }

        // A missing or expired ad ends the call without touching the show time or notifying the
        // script.
        if (mAd == null || mAd.isExpired()) {
            return;
        }

        // Recorded only once an ad is certain to be shown, so refused calls don't restart the
        // 30-second wait.
        closeTime = now;
        LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // -1 means pick at random: Math.random() * 5 lies in [0, 5), so the cast below gives 0 to
        // 4, e.g. 3.7 becomes index 3.
        if (layoutChoice == -1) {
            layoutChoice = Math.random() * 5;
        }
        int index = (int) layoutChoice;
        final View view = inflater.inflate(layout[index],
                null, false);
        final AQuery aq = new AQuery(view);

        // The overlay stays in the container until a close click or an ad click removes it.
        mFrameLayout.addView(view);

        if (closeButtonMode == 0) {
            view.findViewById(R.id.native_close).setVisibility(View.INVISIBLE);
        }
        // The right-hand close button always starts hidden and the timer below shows it after 2000
        // ms, whatever closeButtonMode is.
        view.findViewById(R.id.right_close_button).setVisibility(View.INVISIBLE);

        RelativeLayout nativeLayout = view.findViewById(R.id.native_layout);

        // nativeLayout serves as the ad container and the only view in the first list given to
        // registerView; the call-to-action button is the only entry in the click list.
        List<View> inViews = new ArrayList<>();
        inViews.add(nativeLayout);

        List<View> clickViews = new ArrayList<>();
        View clickButton = view.findViewById(R.id.native_but);
        clickViews.add(clickButton);

        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(0, 0);

        // Closing removes only this overlay and reports it; mAd is left untouched.
        aq.id(R.id.right_close_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrameLayout.removeView(view);
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.CLOSE, "", m_codeId);
                ConchJNI.RunJS("zs.platform.proxy.onInteractionClosed();");
            }
        });

        // The first image, if the ad has one, fills the icon.
        if (mAd.getImageList().size() > 0) {
            showImage(mAd.getImageList().get(0).getUrl(), view.findViewById(R.id.native_icon));
        }

        if (mAd.getAdLogo() != null) {
            ((ImageView) view.findViewById(R.id.native_ad)).setImageBitmap(mAd.getAdLogo());
        }

        aq.id(R.id.apptitle).text(mAd.getTitle() != null ? mAd.getTitle() : "");
        aq.id(R.id.appdesc).text(mAd.getDescription() != null ? mAd.getDescription() : "");
        aq.id(R.id.native_but).text(mAd.getCTAText());
        // TimerTask runs on the timer's own thread, so the visibility change is posted to the UI
        // thread, the only thread allowed to change views.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.right_close_button).setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 2000);
        // Ties the SDK's show, click and error callbacks to this overlay; an ad click removes the
        // overlay and sends the same closed message as the close button.
        mAd.registerView(m_activity, nativeLayout, nativeLayout, inViews, clickViews, adLogoParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
                // 广告展示回调
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.SHOW, "", m_codeId);
            }

            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {
                // 广告被点击回调
                Log.e(TAG, "插屏广告点击");
                mFrameLayout.removeView(view);
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.CLICK, "", m_codeId);
                ConchJNI.RunJS("zs.platform.proxy.onInteractionClosed();");
            }

            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                Log.e(TAG, "插屏广告加载失败" + error.toString());
                AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.INSERT_AD, AnalyzeHelper.AD_ACTION.ERROR, "", m_codeId);
                ConchJNI.RunJS("zs.platform.proxy.onInteractionError();");
            }
        }, null);
    }

    private void showImage(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img);
    }
}

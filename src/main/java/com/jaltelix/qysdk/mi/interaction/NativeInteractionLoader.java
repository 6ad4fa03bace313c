/*
 * Builds a native interstitial from a single feed ad. It loads the ad through the mediation SDK,
 * inflates one of several bundled layouts into a caller-supplied FrameLayout, and fills that
 * layout with the ad's image, icon, logo, title and button text. setParentView must run first: it
 * stores the activity and root, picks portrait or landscape layouts, and initializes the image
 * loader used by showImage. load keeps at most one MMFeedAd, destroying the previous one before
 * each request, and retries failures every two seconds. show picks a layout from the style type in
 * the loader data, binds click areas through registerView, and reveals the close button after
 * three seconds; hide, clicks and show errors lead back to load(false).
 */
package com.jaltelix.qysdk.mi.interaction;

import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.caoque.cqsdk.R;
import com.jaltelix.qysdk.ad.data.InteractionGroupData;
import com.jaltelix.qysdk.ad.data.InteractionLoaderData;
import com.jaltelix.qysdk.ad.loader.BaseAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoader.ACTION;
import com.jaltelix.qysdk.ad.loader.IInteractionLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeInteractionLoader extends BaseAdLoader implements IInteractionLoader {

    public static final String TYPE = "NativeInteraction";
    private static final String TAG = "NativeInteractionLoader";

    private MMAdFeed m_adFeed;
    private MMFeedAd m_feedAd;
    private Activity m_activity = null;
    private FrameLayout m_adRoot = null;
    private InteractionGroupData m_groupData;
    private View m_view;
    /**
     * Static, so it is shared by all instances. It starts with the seven landscape layouts and is
     * replaced by five portrait layouts when layoutInit sees portrait orientation.
     */
    private static int layoutIds[] = {
            R.layout.native_new_interstitial_layout_landscape,
            R.layout.native_new_interstitial_layout_landscape1,
            R.layout.native_new_interstitial_layout_landscape2,
            R.layout.native_new_interstitial_layout_landscape3,
            R.layout.native_new_interstitial_layout_landscape4,
            R.layout.native_new_interstitial_layout_landscape_right_bottom,
            R.layout.native_new_interstitial_layout_landscape_small,
    };
    private boolean m_loading = false;

    public NativeInteractionLoader() {
        super(TYPE);
    }

    private void layoutInit() {
        Configuration configuration = m_activity.getResources().getConfiguration();
        // Only portrait replaces the array; any other orientation keeps its current contents.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutIds = new int[]{
                    R.layout.native_new_interstitial_layout,
                    R.layout.native_new_interstitial_layout1,
                    R.layout.native_new_interstitial_layout2,
                    R.layout.native_new_interstitial_layout3,
                    R.layout.native_new_interstitial_layout4,
            };
        }
    }

    @Override
    public boolean canShow() {
        // True even for an expired ad; show is where expiry is checked.
        return m_feedAd != null;
    }

    @Override
    public void setHubData(InteractionGroupData data) {
        m_groupData = data;
    }

    @Override
    public void setParentView(Activity activity, FrameLayout frameLayout) {
        if (m_activity != null) {
            return;
        }
        m_activity = activity;
        m_adRoot = frameLayout;
        layoutInit();
        // showImage displays URLs through this singleton, so it has to be initialized before the
        // first show.
        ImageLoader.getInstance().init(
                ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public void load(final boolean showNow) {
        if (m_loading) {
            return;
        }
        super.load(showNow);
        //创建广告对象
        if (m_adFeed == null) {
            m_adFeed = new MMAdFeed(m_activity.getApplicationContext(), m_codeId);
        }
        //回收广告对象
        if (m_feedAd != null) {
            m_feedAd.destroy();
            m_feedAd = null;
        }
        m_loading = true;
        //创建广告请求参数mAdConfig
        MMAdConfig adConfig = new MMAdConfig();
        // Asks for a single 240 by 240 ad; only the first result is used in any case.
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;

        m_adFeed.load(adConfig, new MMAdFeed.FeedAdListener() {

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                m_loading = false;
                // A null or empty result goes into the error path with code -100, so it gets the
                // same failure report and retry.
                if (list == null || list.size() == 0) {
                    onFeedAdLoadError(new MMAdError(-100));
                } else {
                    m_feedAd = list.get(0);
                    onDo(ACTION.LOAD);
                    if (showNow) {
                        show(false);
                    }
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                m_loading = false;
                // The reported message joins the external error code and the SDK message with " --
                // ".
                onFail(ACTION.LOAD, error.errorCode, error.externalErrorCode + " -- " + error.errorMessage);
                // After 2000 ms the reload is posted from the Timer thread back to the UI thread,
                // keeping the original showNow flag.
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
    public boolean show(boolean allowMistakeTouch) {
        // With no ad loaded, a load is started and nothing is shown.
        if (m_feedAd == null) {
            load(false);
            return false;
        }
        // Any view left from an earlier show is removed first, so repeated shows do not stack
        // views in the root.
        if (m_view != null) {
            m_adRoot.removeView(m_view);
        }
        if (m_feedAd != null && !m_feedAd.isExpired()) {
            // An ad with no images cannot fill native_icon, so it counts as a show failure and a
            // new ad is requested.
            if (m_feedAd.getImageList().size() == 0) {
                Log.e(TAG, "自定义广告加载失败,广告图片为空");
                onFail(ACTION.SHOW, 0, "自定义广告加载失败,广告图片为空");
                load(false);
                return false;
            }

            //通过LayoutInflater加载layout布局样式
            LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            //加载并显示自定义模版广告的布局
            int layoutId = layoutIds[0];
            // styleType comes from the loader data as a string. -1 means random, an index below
            // the array length selects that layout, and any larger value keeps layoutIds[0]. For
            // example, with the five portrait layouts, style 3 selects layout3 and style 7 falls
            // back to the first layout.
            int styleType = Integer.parseInt(getData().styleType());
            if (styleType == -1) {
                // 随机样式只在前5种布局中选取
                int rnd = (int) Math.floor(Math.random() * 5.0);
                layoutId = layoutIds[rnd];
            } else if (layoutIds.length > styleType) {
                layoutId = layoutIds[styleType];
            }
            m_view = inflater.inflate(layoutId, null, false);
            m_adRoot.addView(m_view);

            updateStyle(m_adRoot, m_view);
            // Both close controls start hidden; the timer below later reveals right_close_button.
            m_view.findViewById(R.id.native_close).setVisibility(View.INVISIBLE);
            m_view.findViewById(R.id.right_close_button).setVisibility(View.INVISIBLE);

            AQuery aq = new AQuery(m_view);
            RelativeLayout nativeLayout = m_view.findViewById(R.id.native_layout);
            // Mistake touch needs both the caller's flag and the group setting. When it is on, the
            // close button is added to the ad's click views instead of getting a close handler.
            boolean mistakeTouch = allowMistakeTouch && m_groupData.mistakeTouchAble();
            //注册广告区域接口，为广告绑定展现和点击区域；
            List<View> list = new ArrayList<>();
            if (mistakeTouch) {
                list.add(m_view.findViewById(R.id.right_close_button));
            }
            list.add(nativeLayout);
            List<View> buttonView = new ArrayList<>();
            buttonView.add(m_view.findViewById(R.id.native_but));

            FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(0, 0);
            if (!mistakeTouch) {
                // Without mistake touch, the close button reports CLOSE and calls hide, which
                // clears the ad and requests a new one.
                aq.id(R.id.right_close_button).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDo(ACTION.CLOSE);
                        hide();
                    }
                });
            }
            // The first image fills native_icon. The app icon is set only when the ad has one and
            // the chosen layout contains app_icon.
            showImage(m_feedAd.getImageList().get(0).getUrl(), m_view.findViewById(R.id.native_icon));
            if (m_feedAd.getIcon() != null && m_view.findViewById(R.id.app_icon) != null) {
                showImage(m_feedAd.getIcon().getUrl(), m_view.findViewById(R.id.app_icon));
            }
            if (m_feedAd.getAdLogo() != null)
                ((ImageView) m_view.findViewById(R.id.native_ad)).setImageBitmap(m_feedAd.getAdLogo());

            // The title falls back to the description and then to a fixed text, and the same
            // string fills both the title and the description views.
            String title = m_feedAd.getTitle();
            if (title == null)
                title = m_feedAd.getDescription();
            if (title == null)
                title = "好魔性啊，来尝试下？";
            aq.id(R.id.apptitle).text(title);
            aq.id(R.id.appdesc).text(title);
            String ctaText = m_feedAd.getCTAText();
            aq.id(R.id.native_but).text(ctaText != null ? ctaText : "立即下载");
            // After 3000 ms the close button is made visible on the UI thread; m_view is read when
            // the runnable runs, not when it is scheduled.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            m_view.findViewById(R.id.right_close_button).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 3000);


            // Binds the ad to nativeLayout, to the click views in list and to native_but; the
            // listener turns SDK events into SHOW, CLICK and failure reports.
            m_feedAd.registerView(m_activity, nativeLayout, nativeLayout, list, buttonView, adLogoParams, new MMFeedAd.FeedAdInteractionListener() {
                @Override
                public void onAdShown(MMFeedAd mmFeedAd) {
                    onDo(ACTION.SHOW);
                }

                @Override
                public void onAdClicked(MMFeedAd mmFeedAd) {
                    Log.e(TAG, "自定义广告点击");
                    onDo(ACTION.CLICK);
                    // A click reports CLICK, then hides, which reloads, and then reports CLOSE.
                    hide();
                    onDo(ACTION.CLOSE);
                }

                @Override
                public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                    Log.e(TAG, "自定义广告加载失败" + mmAdError.toString());
                    onFail(ACTION.SHOW, mmAdError.errorCode, mmAdError.errorMessage);
                    load(false);
                }
            }, null);

            // super.show runs only after the view has been built and registered.
            super.show();
            return true;
        } else {
            // Only an expired ad reaches this branch, since a null ad returned earlier; a fresh ad
            // is requested.
            load(false);
            //没有可用广告
            Log.e(TAG, "显示失败，广告未加载成功！");
            return false;
        }

    }

    @Override
    public void hide() {
        hide(true);
    }

    @Override
    public void hide(boolean reload) {
        super.hide();
        if (m_adRoot != null) {
            m_adRoot.removeView(m_view);
        }
        // Clearing m_feedAd makes canShow false until the next load succeeds.
        m_feedAd = null;
        if (reload) {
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

    /**
     * Relies on the ImageLoader singleton initialized in setParentView.
     */
    private void showImage(String url, ImageView iv) {
        ImageLoader.getInstance().displayImage(url, iv);
    }

    @Override
    public InteractionLoaderData getData() {
        // show reads styleType from this cast of m_loadData.
        return (InteractionLoaderData) m_loadData;
    }
}

/*
 * Keeps one banner slot for the activity. init inflates the banner layout, wires the privacy link
 * and starts the first load. Each load destroys the previous banner and empties the container
 * before it requests a new one. A loaded banner waits in m_bannerAd and is shown at once only if a
 * show was requested earlier. Showing is refused within 40 s of the last dismissal.
 * hideAdAndLoadNext hides the slot and reloads on the UI thread. Every analytics event uses the
 * code id resolved in init.
 */
package com.jaltelix.qysdk.mi;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.jaltelix.qysdk.ad.AdHelper;
import com.jaltelix.qysdk.ad.IBannerManager;
import com.jaltelix.qysdk.analyze.AnalyzeHelper;
import com.raltelio.magic.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class BannerManager implements IBannerManager {
	private static final String TAG = "BannerManager";
	private static BannerManager m_instance;
	private String m_codeId;
	// banner
	private RelativeLayout m_bannerContainer = null;

	private Activity m_activity;

	/**
	 * Set by showAdAndRefresh and cleared by init and hideAdAndLoadNext. While it is true, a
	 * banner that finishes loading is shown straight away.
	 */
	private Boolean mIsBannerOnShow = false;
	private MMAdBanner m_banner;
	private MMBannerAd m_bannerAd;
	/**
	 * Milliseconds of the last dismissal. It stays 0 until then, so the 40 s gate passes from the
	 * start.
	 */
	private long closeTime = 0;

	public static BannerManager getInstance() {
		if (m_instance == null) {
			m_instance = new BannerManager();
		}
		return m_instance;
	}



	/**
	 * Inflates the banner layout into parent and starts with it hidden and no show pending. It
	 * wires the privacy link, then starts the first load. m_codeId is resolved once here and is
	 * the id reported in every analytics event.
	 */
	public void init(Activity activity, final FrameLayout parent, String adCode) {
		this.m_activity = activity;
		this.m_codeId = AdHelper.getCodeId("banner", adCode);
		// 加载banner布局
		View view = LayoutInflater.from(m_activity).inflate(R.layout.activity_banner, null);
		parent.addView(view);

		// 获取RelativeLayout
		m_bannerContainer = m_activity.findViewById(R.id.banner_container);
		mIsBannerOnShow = false;
		m_bannerContainer.setVisibility(View.GONE);
		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		AQuery aq = new AQuery(view);
		m_activity.findViewById(R.id.ysxy).setClickable(true);
		aq.id(R.id.ysxy).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG,"点击用户隐私协议");
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdHelper.showPrivacyPolicy(m_activity, parent, true, 0);
					}
				});
			}
		});
        // Passes the id already resolved above, so loadAd resolves it a second time.
        loadAd(m_codeId);
		// load ad生成MMAdBanner，ad数据到达后回调
	}

	/**
	 * m_banner is built only on the first call, so a different adCode later changes the log line
	 * but not the unit being loaded.
	 */
	public void loadAd(String adCode){
		String codeId = AdHelper.getCodeId("banner", adCode);
		Log.e(TAG,"加载Banner广告："+ codeId);

		if(m_banner == null){
			m_banner = new MMAdBanner(m_activity.getApplication(), codeId);
		}

        // Destroying the old banner and clearing the container first keeps at most one banner view
        // in the slot.
        if(m_bannerAd != null)
            m_bannerAd.destroy();
        m_bannerContainer.removeAllViews();

		MMAdConfig adConfig = new MMAdConfig();
		adConfig.supportDeeplink = true;
		adConfig.imageWidth = 640;//传入的尺寸可以比你banner实际看到的大，这样最终加载的是高宽比对的图，如果现实变形就自己调
		adConfig.imageHeight = 320;//同上
		adConfig.viewWidth = 600;//banner实际宽
		adConfig.viewHeight = 90;//banner实际高
		adConfig.setBannerContainer(m_bannerContainer);
		adConfig.setBannerActivity(m_activity);

		m_banner.load(adConfig, new MMAdBanner.BannerAdListener() {
			@Override
			public void onBannerAdLoaded(List<MMBannerAd> ads) {
				Log.e(TAG, "广告Banner加载完成");
				Log.e(TAG, ads != null ? "广告长度：" + ads.size() : "广告为空！");
				if (ads != null && ads.size() > 0) {
					// Only the first banner is kept. A pending show goes through
					// showAdAndRefresh(""), which still applies the 40 s gate.
					m_bannerAd = ads.get(0);
					if(mIsBannerOnShow){
						if(System.currentTimeMillis() - closeTime <= 40 * 1000){
							Log.e(TAG,"插屏广告应该间隔30秒");
						}
						showAdAndRefresh("");
					}
				}
			}

			@Override
			public void onBannerAdLoadError(MMAdError error) {
				Log.d(TAG, "广告加载失败：" +error.errorCode+"  "+error.errorMessage);
				AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.BANNER_AD, AnalyzeHelper.AD_ACTION.ERROR, "", m_codeId);
			}
		});
		// LOAD is reported when the request is issued, before either listener callback runs.
		AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.BANNER_AD, AnalyzeHelper.AD_ACTION.LOAD, "", m_codeId);
	}

	/**
	 * Returns at once when no banner is loaded, or within 40 000 ms of the last dismissal; 30 000
	 * ms after it, for example, it does nothing. Otherwise it marks a show as wanted. An empty
	 * resolved id shows the loaded banner. Any other id hides the slot and reloads, and the new
	 * banner is shown when that load completes.
	 */
	public void showAdAndRefresh(String adCode) {
		String codeId = AdHelper.getCodeId("banner", adCode);
		Log.e(TAG, "刷新Banner广告：" + codeId);

		if (System.currentTimeMillis() - closeTime <= 40 * 1000) {
			Log.e(TAG, "插屏广告应该间隔30秒");
			return;
		}

		if (m_bannerAd != null) {
			mIsBannerOnShow = true;
			if(codeId.equals("")){
				m_bannerContainer.setVisibility(View.VISIBLE);
				m_bannerAd.show(new MMBannerAd.AdBannerActionListener() {
					@Override
					public void onAdShow() {
						AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.BANNER_AD, AnalyzeHelper.AD_ACTION.SHOW, "", m_codeId);
					}

					@Override
					public void onAdRenderFail(int errorCode, String errorMessage) {
					}

					@Override
					public void onAdClicked() {
						AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.BANNER_AD, AnalyzeHelper.AD_ACTION.CLICK, "", m_codeId);
					}

					@Override
					public void onAdDismissed() {
						// Starts the 40 s window in which showAdAndRefresh will not show.
						closeTime = System.currentTimeMillis();
						AnalyzeHelper.onAdEvent(AnalyzeHelper.AD_TYPE.BANNER_AD, AnalyzeHelper.AD_ACTION.CLOSE, "", m_codeId);
					}
				});
			}
			else{
				m_bannerContainer.setVisibility(View.GONE);
				loadAd(codeId);
			}
		}
	}

	/**
	 * Visibility change and reload are posted to the UI thread. Before init creates the container
	 * the call does nothing.
	 */
	public void hideAdAndLoadNext(final String codeId) {
		if (m_bannerContainer != null) {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "隐藏Banner广告");
					mIsBannerOnShow = false;
					m_bannerContainer.setVisibility(View.GONE);
					loadAd(codeId);
				}
			});
		}
	}

}

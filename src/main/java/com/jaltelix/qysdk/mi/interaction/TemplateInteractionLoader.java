/*
 * Loads and shows a template interstitial ad inside a view that is inflated into a host container.
 * setParentView must run first: it inflates the layout once, adds it hidden to the parent, and
 * finds the inner container the SDK renders into. load requests an ad into that container, keeps
 * the first result, and reports LOAD. On error it reports the failure and retries on the UI thread
 * after two seconds. show reveals the view and attaches listeners that report events and hide it,
 * and hide makes the view invisible and by default starts the next load.
 */
package com.jaltelix.qysdk.mi.interaction;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.caoque.cqsdk.R;
import com.jaltelix.qysdk.ad.data.InteractionGroupData;
import com.jaltelix.qysdk.ad.loader.BaseAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoader;
import com.jaltelix.qysdk.ad.loader.IInteractionLoader;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TemplateInteractionLoader extends BaseAdLoader implements IInteractionLoader {//模板插屏广告加载类
    public static final String TYPE = "TemplateInteraction";
    private static final String TAG = "TemplateInteraction";
    //广告板块
    private InteractionGroupData m_groupData;//广告数据
    //广告控制
    private MMTemplateAd m_templateAd;//模板广告对象
    private MMAdTemplate m_adTemplate;
    private Activity m_activity=null;
    //广告容器
    private FrameLayout m_adRoot = null;
    private FrameLayout m_templateContainer;
    private View m_adView = null;
    /**
     * Guards against overlapping requests: set at the start of load and cleared in both load
     * callbacks.
     */
    private boolean m_loading = false;
    public TemplateInteractionLoader() {//构造函数
        super(TYPE);
    }

    @Override
    public boolean canShow() {
        // True from a successful load until onAdDismissed clears the ad; unlike show, it does not
        // check isExpired.
        return m_templateAd != null;
    }
    @Override
    public void setHubData(InteractionGroupData groupData) {//保存数据
        this.m_groupData = groupData;//保存板块数据
    }

    @Override
    public void setParentView(Activity activity, FrameLayout parent) {//保存活动
        // Only the first call takes effect, so the view is inflated and added to a parent once;
        // later calls with another activity or parent are ignored.
        if(this.m_activity!=null)
            return;
        this.m_activity=activity;//保存载体活动
        this.m_adRoot = parent;//保存载体容器
        LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载自定义的展示样式
        m_adView = inflater.inflate(R.layout.native_new_interstitial_layout5, null, false);
        m_adRoot.addView(m_adView);
        m_templateContainer=m_adView.findViewById(R.id.native_layout);
        // Kept in the parent but invisible until show, so the SDK can render into it ahead of
        // time.
        m_adView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void load(final boolean showNow) {//加载广告方法
        if (this.m_loading)
            return;
        this.m_loading = true;
        super.load(showNow);
        // The template object is created once and reused; it takes whatever activity setParentView
        // stored.
        if(this.m_adTemplate ==null) {
            this.m_adTemplate = new MMAdTemplate(this.m_activity, this.m_codeId);//实例化广告对象
        }
        MMAdConfig adConfig = new MMAdConfig();//实例化配置对象
        adConfig.imageHeight=1920;
        adConfig.imageWidth=1080;
        adConfig.setTemplateContainer(this.m_templateContainer);//将要显示广告样式的容器设置进去
        this.m_adTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                m_loading=false;
                // A null or empty list goes down the error path with code -100, so it is reported
                // and retried like any failed load.
                if (list != null && list.size() != 0) {
                    m_templateAd = list.get(0);//获取返回的广告对象
                    onDo(IAdLoader.ACTION.LOAD);
                    if(showNow)//如果立即展示广告
                        show(false);
                }else
                    onTemplateAdLoadError(new MMAdError(-100));
            }
            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                m_loading=false;
                onFail(IAdLoader.ACTION.LOAD,mmAdError.errorCode,mmAdError.errorMessage);
                //2秒后在主线程重新加载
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
                },2000);
            }
        });
    }

    @Override
    public boolean show(boolean allowMistakeTouch) {
        // A missing or expired ad starts a load without auto-show and returns false, so the caller
        // must call show again after LOAD is reported.
        if (this.m_templateAd == null||this.m_templateAd.isExpired()) {
            this.load(false);
            Log.e(TAG,"显示失败，广告未加载成功！");
            return false;
        }
        super.show();
        this.m_adView.setVisibility(View.VISIBLE);
        updateStyle(m_adRoot,m_adView);//更新广告位置
        this.m_templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {//在activity中展示模板广告
            @Override
            public void onAdRenderFailed() {//广告渲染失败
                onFail(IAdLoader.ACTION.SHOW,0,"渲染失败");
                // hide() also starts a reload; m_templateAd is not cleared here, so it stays until
                // a new ad replaces it.
                hide();
            }
            @Override
            public void onError(MMAdError mmAdError) {
                onFail(IAdLoader.ACTION.SHOW,mmAdError.errorCode,mmAdError.errorMessage);
            }
            @Override
            public void onAdShow() {//广告成功展示回调
                onDo(IAdLoader.ACTION.SHOW);
            }
            @Override
            public void onAdLoaded() {//广告加载成功回调

            }
            @Override
            public void onAdClicked() {//广告被点击的回调
                onDo(IAdLoader.ACTION.CLICK);
                hide();
            }
            @Override
            public void onAdDismissed() {//关闭广告的回调
                // Cleared before hide() so canShow and show treat this ad as used while the reload
                // runs.
                m_templateAd=null;
                onDo(IAdLoader.ACTION.CLOSE);
                hide();
            }
        });
        return true;
    }

    @Override
    public void hide() {
        hide(true);
    }

    @Override
    public void hide(boolean isReload) {
        super.hide();
        this.m_adView.setVisibility(View.INVISIBLE);
        if(isReload){
            // With isReload false the view is only hidden and no new ad is requested.
            load(false);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the SDK ad is destroyed; the inflated view stays in its parent.
        if (this.m_templateAd != null)
            this.m_templateAd.destroy();
    }

}

/*
 * Creates an ad loader for a type name taken from configuration, matching it against each loader
 * class's TYPE constant. A new instance is built on every call, so the caller owns the one it
 * gets. An unknown name is logged and yields null, so callers must check the result.
 */
package com.jaltelix.qysdk.mi;

import android.util.Log;

import com.jaltelix.qysdk.ad.loader.IAdLoader;
import com.jaltelix.qysdk.ad.loader.IAdLoaderFactory;
import com.jaltelix.qysdk.mi.banner.NativeBannerLoader;
import com.jaltelix.qysdk.mi.banner.SystemBannerLoader;
import com.jaltelix.qysdk.mi.banner.TemplateBannerLoader;
import com.jaltelix.qysdk.mi.interaction.NativeInteractionLoader;
import com.jaltelix.qysdk.mi.interaction.SystemInteractionLoader;
import com.jaltelix.qysdk.mi.interaction.TemplateInteractionLoader;
import com.jaltelix.qysdk.mi.video.RewardVideoLoader;

public class ADFactory implements IAdLoaderFactory {
    private static final String TAG = "BannerFactory";

    @Override
    public IAdLoader getLoader(String type) {
        IAdLoader  adLoader = null;
        // A null type throws NullPointerException from the switch before any case is tried.
        switch (type) {
            case SystemBannerLoader.TYPE:
                adLoader = new SystemBannerLoader();
                break;
            case NativeBannerLoader.TYPE:
                adLoader = new NativeBannerLoader();
                break;
            case TemplateBannerLoader.TYPE:
                adLoader = new TemplateBannerLoader();
                break;
            case SystemInteractionLoader.TYPE:
                adLoader = new SystemInteractionLoader();
                break;
            case NativeInteractionLoader.TYPE:
                adLoader = new NativeInteractionLoader();
                break;
            case TemplateInteractionLoader.TYPE:
                adLoader = new TemplateInteractionLoader();
                break;
            case RewardVideoLoader.TYPE:
                adLoader = new RewardVideoLoader();
                break;
            // Leaves adLoader null; the log names the unmatched type to help trace configuration.
            default:
                Log.e(TAG, "配置错误，未找到对应类型的Loader："+ type);
                break;
        }
        return adLoader;
    }
}

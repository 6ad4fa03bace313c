/*
 * Keeps the live activity in a static field for getInstance and sets a fresh FrameLayout as the
 * content view. onCreate runs SDK init and login, starts the config load, and then builds the
 * banner, interaction and reward hubs from one ADFactory, hosting the first two in that
 * FrameLayout. The reward listener calls into the game's JavaScript to report a finished video.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.jaltelix.qysdk.ad.AdHelper;
import com.jaltelix.qysdk.ad.BannerHub;
import com.jaltelix.qysdk.ad.InteractionHub;
import com.jaltelix.qysdk.ad.RewardVideoHub;
import com.jaltelix.qysdk.ad.loader.IRewardVideoLoader;
import com.jaltelix.qysdk.mi.ADFactory;
import com.jaltelix.qysdk.mi.SDKHolder;

import layaair.game.browser.ConchJNI;

/**
 * The game's activity: signs in, loads the ad config and makes the three hubs that the game
 * reaches through it.
 */
public class MainActivity extends Activity {
    public static final String SDK_ID = "magic_mi";
    private static MainActivity m_instance;

    public BannerHub bannerHub;
    public InteractionHub interactionHub;
    public RewardVideoHub rewardVideoHub;

    public static MainActivity getInstance() {
        return m_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_instance = this;
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        SDKHolder.getInstance().init(this);
        SDKHolder.getInstance().login(this);
        // SDK_ID selects which config the server returns; an unknown id leaves the switcher's
        // defaults, as AdSwitcherTest shows.
        AdHelper.switcher.loadData(SDK_ID);

        ADFactory factory = new ADFactory();
        bannerHub = new BannerHub(factory);
        bannerHub.init(this, frameLayout);
        interactionHub = new InteractionHub(factory);
        interactionHub.init(this, frameLayout);
        rewardVideoHub = new RewardVideoHub(factory);
        rewardVideoHub.init(this, new IRewardVideoLoader.IRewardVideoListener() {
            @Override
            public void onReward() {
                ConchJNI.RunJS("zs.platform.proxy.onVideoCloseHandler({isEnded:true});");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and passed to the SDK's exit flow, so the activity is not finished
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDKHolder.getInstance().exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Drives each singleton ad manager through init, load, show and close inside a plain activity
 * whose content is a bare FrameLayout. It checks the views on screen and the calls to the game
 * script, counted from lines logged under the ConchJNI tag. The stubbed SDK posts every callback
 * to the main looper, so each step is followed by idle(), or by sleep() where a timer must fire
 * first.
 */
package com.jaltelix.qysdk.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltelio.magic.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import demo.TestSupport;

/** The singleton managers the game script calls, each in a plain activity as the game gives it. */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    private Activity activity;
    private FrameLayout frame;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingleton(BannerManager.class, "m_instance");
        TestSupport.resetSingleton(InteractionManager.class, "m_instance");
        TestSupport.resetSingleton(RewardVideoManagers.class, "m_instance");
        TestSupport.resetSingleton(NativeInteractionManager.class, "m_instance");
        // The instance field names must match each class exactly, since getDeclaredField throws
        // NoSuchFieldException for a wrong name; CustomAdManager's differs from the others.
        TestSupport.resetSingleton(CustomAdManager.class, "mInstance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = TestSupport.frameOf(activity);
    }

    /**
     * Counts every matching ConchJNI line logged so far, so each asserted number is a running
     * total and not the count since the previous step.
     */
    private static int js(String call) {
        return TestSupport.count("ConchJNI", call);
    }

    @Test
    public void bannerManagerShowsRefreshesAndWaits40SecondsAfterADismissal() throws Exception {
        BannerManager manager = BannerManager.getInstance();
        manager.init(activity, frame, "game_banner");
        TestSupport.idle();
        // The container is looked up only after init and idle, because the test expects init to
        // have added it to the activity.
        ViewGroup container = activity.findViewById(R.id.banner_container);

        manager.showAdAndRefresh("");
        TestSupport.idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());

        // The Close button is found by its "close" content description; clicking it removes the ad
        // view and posts the dismissal callback.
        TestSupport.clickClose(container);
        manager.showAdAndRefresh("");
        TestSupport.idle();
        assertEquals(0, container.getChildCount());

        // Moving closeTime 41 s into the past puts the last dismissal outside the 40 s wait
        // without a real sleep: now minus closeTime is 41000 ms, which is more than 40000.
        TestSupport.setField(manager, "closeTime", System.currentTimeMillis() - 41 * 1000);
        manager.showAdAndRefresh("next_banner");
        TestSupport.idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());

        manager.hideAdAndLoadNext("next_banner");
        TestSupport.idle();
        assertEquals(View.GONE, container.getVisibility());

        activity.findViewById(R.id.ysxy).performClick();
        assertNotNull(activity.findViewById(R.id.privacy_text));
    }

    @Test
    public void interactionManagerTellsTheScriptLoadedClosedAndError() throws Exception {
        InteractionManager manager = InteractionManager.getInstance();
        manager.init(activity, "inter_code");
        TestSupport.idle();
        assertEquals(1, js("onInteractionLoaded()"));

        manager.showAd();
        TestSupport.idle();
        // The interstitial is added to the activity's content view rather than to a frame, so its
        // Close button is searched there.
        TestSupport.clickClose(TestSupport.content(activity));
        assertEquals(1, js("onInteractionClosed()"));

        // The stubbed loaders fail any load with an empty code id on the next looper turn, so this
        // load is expected to end in onInteractionError.
        manager.loadAd("");
        TestSupport.idle();
        assertEquals(1, js("onInteractionError()"));
    }

    @Test
    public void nativeInteractionManagerShowsAnOverlayEvery30SecondsWithALateCloseButton() throws Exception {
        NativeInteractionManager manager = NativeInteractionManager.getInstance();
        manager.init(activity, frame, "native_code");
        TestSupport.idle();
        assertEquals(1, js("onInteractionLoaded()"));

        manager.showAd(0, 2);
        TestSupport.idle();
        assertEquals(1, frame.getChildCount());
        // With showAd(0, 2) both close buttons start INVISIBLE, and the right-hand one turns
        // VISIBLE only after a real 2200 ms wait, so it is driven by a timer and not by a looper
        // post.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.native_close).getVisibility());
        View close = activity.findViewById(R.id.right_close_button);
        assertEquals(View.INVISIBLE, close.getVisibility());
        TestSupport.sleep(2200);
        assertEquals(View.VISIBLE, close.getVisibility());

        manager.showAd(1, -1);
        TestSupport.idle();
        // A second showAd while the overlay is up must not stack a second view in the frame.
        assertEquals(1, frame.getChildCount());

        close.performClick();
        assertEquals(0, frame.getChildCount());
        assertEquals(1, js("onInteractionClosed()"));
    }

    @Test
    public void customAdManagerFillsItsViewFromTheAdAndRetriesAFailedLoad() throws Exception {
        CustomAdManager manager = CustomAdManager.getInstance();
        manager.init(activity, frame);
        manager.loadAd("custom_code");
        TestSupport.idle();
        assertEquals(1, js("onCustomAdLoaded()"));
        manager.loadAd("custom_code");
        TestSupport.idle();
        // A repeated loadAd while an ad is already loaded is expected to report nothing new.
        assertEquals(1, js("onCustomAdLoaded()"));

        manager.showAd(1, 0, "custom_code");
        TestSupport.idle();
        // The title comes from the stub feed ad's getTitle, which gives "Ad " plus the code id,
        // here "Ad custom_code".
        assertEquals("Ad custom_code", ((TextView) activity.findViewById(R.id.apptitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_close).getVisibility());

        manager.hideAd("custom_code");
        TestSupport.idle();
        assertEquals(0, frame.getChildCount());
        // Hiding the ad removes it and loads the next one, which takes the loaded count from 1 to
        // 2.
        assertEquals(2, js("onCustomAdLoaded()"));

        manager.loadAd("");
        TestSupport.idle();
        assertEquals(1, js("onCustomAdError()"));
        TestSupport.sleep(2200);
        // The failed load is expected to be retried by a timer, and awaitCount polls up to 200
        // times at 25 ms intervals, about 5 s, for the second error.
        TestSupport.awaitCount("ConchJNI", "onCustomAdError()", 2);
    }

    @Test
    public void rewardVideoManagersPlayAndTellTheScriptHowTheVideoEnded() throws Exception {
        RewardVideoManagers manager = RewardVideoManagers.getInstance();
        manager.init(activity, "game_video");
        TestSupport.idle();
        assertEquals(1, js("onVideoLoadedHandler()"));

        manager.showAd();
        // Runs looper tasks one at a time until the manager logs its start message, so that the
        // second show happens between two callbacks.
        TestSupport.runUntil("RewardVideoManager", "视频开始播放.");
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the video has completed but is not rewarded or closed yet, and the shown ad is used up:
        // the show loads the next one and plays it at once
        manager.showAd();
        TestSupport.idle();
        assertEquals(2, js("onVideoCloseHandler({isEnded:true})"));
        assertEquals(0, js("onVideoCloseHandler({isEnded:false})"));
        // The replacement video plays without a second loaded report, so this count stays at 1
        // while two ended closes are counted.
        assertEquals(1, js("onVideoLoadedHandler()"));
    }
}

/*
 * Reads the log lines tagged MobclickAgent under Robolectric and checks that hub events, manager
 * events and direct AnalyzeHelper calls each show up there.
 */
package com.jaltelix.qysdk.analyze;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltelix.qysdk.mi.BannerManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import demo.MainActivity;
import demo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * True when a single log line contains every part, so an event's fields can be matched in any
     * order.
     */
    private static boolean logged(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsFromTheHubsTheManagersAndTheGameReachTheAnalytics() throws Exception {
        MainActivity activity = TestSupport.startApp();
        assertTrue(TestSupport.has("UMConfigure", "preInit appKey=YOUR_ANALYTICS_APP_KEY channel=mi"));
        assertTrue(TestSupport.has("MobclickAgent", "setPageCollectionMode AUTO"));

        activity.interactionHub.show("home");
        TestSupport.idle();
        assertTrue(logged("onEventObject view_event", "viewName=home"));
        // One interaction show logs a view_event for home and an ad_event carrying SHOW, its
        // result text, the view and the code id.
        assertTrue(logged("onEventObject ad_event", "action=SHOW", "result=成功", "viewName=home", "codeId=home_system_inter"));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A banner manager started outside MainActivity logs a BANNER_AD LOAD event whose content
        // is the code id mapped from game_banner, plus a viewName field.
        BannerManager.getInstance().init(game, TestSupport.frameOf(game), "game_banner");
        assertTrue(logged("onEventObject BANNER_AD", "action=LOAD", "content=mimo_banner_main", "viewName="));

        AnalyzeHelper.onEvent("level_up", Collections.<String, Object>singletonMap("level", 3));
        AnalyzeHelper.pageStart("shop");
        AnalyzeHelper.pageEnd("shop");
        AnalyzeHelper.exit();
        assertTrue(logged("onEventObject level_up {level=3}"));
        assertTrue(logged("onPageStart shop"));
        assertTrue(logged("onPageEnd shop"));
        assertTrue(logged("onKillProcess"));
    }
}

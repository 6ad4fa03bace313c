/*
 * Drives MainActivity's banner hub on Robolectric and counts children in the system and template
 * banner containers to tell which level is showing. Config changes go through
 * TestSupport.loadConfig and time passes with TestSupport.sleep, so closes, refresh timers and
 * level rotation can each be checked.
 */
package com.jaltelix.qysdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caoque.cqsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import demo.MainActivity;
import demo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BannerHubTest {

    @Test
    public void showsTheFirstLevelThatLoadsAndACloseBlocksShowsForBannerInsertSeconds() throws Exception {
        MainActivity activity = TestSupport.startApp();
        ViewGroup system = activity.findViewById(R.id.system_banner_container);
        ViewGroup template = activity.findViewById(R.id.banner_container);

        // A successful first show of home puts one child in the system container and makes that
        // container visible.
        activity.bannerHub.show("home");
        TestSupport.idle();
        assertEquals(1, system.getChildCount());
        assertEquals(View.VISIBLE, system.getVisibility());

        // Closing starts the bannerInsertSeconds block, so the next show adds nothing to either
        // container.
        TestSupport.clickClose(system);
        assertEquals(0, system.getChildCount());
        activity.bannerHub.show("home");
        TestSupport.idle();
        assertEquals(0, system.getChildCount() + template.getChildCount());

        // after bannerInsertSeconds the system level has no ad left, so the native level shows
        TestSupport.loadConfig("{'basic':{'bannerInsertSeconds':1}}");
        // 1100 ms is past the one-second value just loaded, counted from the close above.
        TestSupport.sleep(1100);
        activity.bannerHub.show("home");
        TestSupport.idle();
        assertEquals(1, template.getChildCount());
        assertEquals("Ad home_native_banner", ((TextView) template.findViewById(R.id.apptitle)).getText().toString());

        // hide() both makes the template container invisible and removes its ad view.
        activity.bannerHub.hide();
        assertEquals(View.INVISIBLE, template.getVisibility());
        assertEquals(0, template.getChildCount());
    }

    @Test
    public void theTimerRefreshesALevelForItsRoundTimesThenRotatesAndWraps() throws Exception {
        MainActivity activity = TestSupport.startApp();
        // Level r1 refreshes every second for two rounds and r2 for one, so the ticks walk r1, r1,
        // r2 and back to r1.
        TestSupport.loadConfig("{'basic':{'bannerInsertSeconds':0},'rot':{'banner':["
                + "{'type':'SystemBanner','position':'r1','refreshSeconds':1,'roundTimes':2},"
                + "{'type':'TemplateBanner','position':'r2','refreshSeconds':1,'roundTimes':1}]}}");
        ViewGroup system = activity.findViewById(R.id.system_banner_container);
        ViewGroup template = activity.findViewById(R.id.banner_container);

        activity.bannerHub.show("rot");
        TestSupport.idle();
        View first = system.getChildAt(0);
        assertTrue(first != null);

        // At 1.3 s r1's first tick has refreshed it, replacing the system view with a new one
        // while staying on r1.
        TestSupport.sleep(1300);
        assertEquals(1, system.getChildCount());
        assertTrue(first != system.getChildAt(0));
        assertEquals(0, template.getChildCount());

        // At the second tick round() answers false for r1's two rounds, so the hub moves to r2 in
        // the template container.
        TestSupport.sleep(1000);
        assertEquals(0, system.getChildCount());
        assertEquals(1, template.getChildCount());

        // the r2 level's timer started when the rotation ran on the looper, at the last idle
        TestSupport.sleep(1300);
        assertEquals(1, system.getChildCount());
        assertEquals(0, template.getChildCount());
        activity.bannerHub.hide();
    }

    @Test
    public void aLevelOfUnknownTypeIsSkipped() throws Exception {
        MainActivity activity = TestSupport.startApp();
        // The Nope level yields no loader, so the hub goes on to the SystemBanner level after it.
        TestSupport.loadConfig("{'odd':{'banner':[{'type':'Nope','position':'x'},{'type':'SystemBanner','position':'o'}]}}");
        activity.bannerHub.show("odd");
        TestSupport.idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.system_banner_container)).getChildCount());
    }

    @Test
    public void theYsxyLinkOpensThePrivacyPolicy() throws Exception {
        MainActivity activity = TestSupport.startApp();
        // The ysxy click adds a view whose text equals the privacy_policy string, and its close
        // button removes that view again.
        activity.findViewById(R.id.ysxy).performClick();
        TextView text = activity.findViewById(R.id.privacy_text);
        assertEquals(activity.getString(R.string.privacy_policy), text.getText().toString());

        activity.findViewById(R.id.privacy_close).performClick();
        assertNull(activity.findViewById(R.id.privacy_text));
    }
}

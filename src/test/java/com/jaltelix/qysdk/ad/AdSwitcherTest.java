/*
 * Runs AdSwitcher against the test switch server through TestSupport, waiting for its Success or
 * Error log before reading any value, and checks AdHelper's code-id mapping on a started app.
 */
package com.jaltelix.qysdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import demo.MainActivity;
import demo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdSwitcherTest {

    @Test
    public void loadsTheConfigOfTheSdkIdFromTheServer() throws Exception {
        TestSupport.useSwitchServer();
        AdSwitcher switcher = new AdSwitcher();
        switcher.loadData(MainActivity.SDK_ID);
        TestSupport.await("AdSwitcher", "Success");

        // These values come from the config the test server returns for SDK_ID: for example, three
        // banner levels for the home view and a TemplateInteraction as the second inter entry of
        // the level view.
        assertEquals(30, switcher.getAppSwitchLong("bannerInsertSeconds"));
        assertEquals(10, switcher.getAppSwitchInt("mistakeSeconds"));
        assertEquals(3, switcher.getBanners("home").length());
        assertEquals("TemplateInteraction", switcher.getInters("level").getJSONObject(1).getString("type"));
        assertEquals(10, switcher.getInterLogic("home").getInt("maxTimes"));
        assertEquals("RewardVideo", switcher.getRVideo("home").getJSONObject(0).getString("type"));
        assertEquals(100, switcher.getRVideoLogic("level").getInt("rate"));
        assertNull(switcher.getBanners("no_such_view"));
    }

    @Test
    public void anUnknownSdkIdOrNoServerLeavesTheDefaultsAndLogsTheError() throws Exception {
        TestSupport.useSwitchServer();
        AdSwitcher switcher = new AdSwitcher();
        // A 404 stores nothing, so numeric getters return 0, getAppSwitchString returns an empty
        // string and section getters return null.
        switcher.loadData("unknown_sdk", "banner");
        TestSupport.await("AdSwitcher", "Error! code:404");

        assertEquals(0, switcher.getAppSwitchLong("bannerInsertSeconds"));
        assertEquals("", switcher.getAppSwitchString("anything"));
        assertNull(switcher.getBanners("home"));
        assertNull(switcher.getInterLogic("home"));

        String url = System.getProperty(TestSupport.URL_PROPERTY);
        // The connection to port 1 on loopback fails, so HttpUtils reports -1; the property is
        // restored in finally so later tests reach the server again.
        System.setProperty(TestSupport.URL_PROPERTY, "http://127.0.0.1:1/v1/ad/switch/");
        try {
            switcher.loadData(MainActivity.SDK_ID);
            TestSupport.await("AdSwitcher", "Error! code:-1");
        } finally {
            System.setProperty(TestSupport.URL_PROPERTY, url);
        }
        assertEquals(0, switcher.getAppSwitchInt("mistakeSeconds"));
    }

    @Test
    public void codeIdsAreMappedByTheBasicSection() throws Exception {
        TestSupport.startApp();
        // game_banner is mapped through the banner object of the basic section, while unmapped
        // codes, other ad types and the empty code come back unchanged.
        assertEquals("mimo_banner_main", AdHelper.getCodeId("banner", "game_banner"));
        assertEquals("raw_code", AdHelper.getCodeId("banner", "raw_code"));
        assertEquals("other", AdHelper.getCodeId("native", "other"));
        assertEquals("", AdHelper.getCodeId("banner", ""));
    }
}

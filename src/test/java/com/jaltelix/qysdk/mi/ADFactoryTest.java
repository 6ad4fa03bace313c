/*
 * Checks that ADFactory makes a new loader reporting its own type for each of seven known names
 * and null for any other name. It also checks that the two interstitial loaders, given position
 * data and loaded with true, show their ad once the stubbed SDK answers, read from the log through
 * TestSupport.
 */
package com.jaltelix.qysdk.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltelix.qysdk.ad.data.InteractionLoaderData;
import com.jaltelix.qysdk.ad.loader.IAdLoader;
import com.jaltelix.qysdk.ad.loader.IInteractionLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import demo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ADFactoryTest {

    @Test
    public void makesANewLoaderPerKnownTypeAndNullForAnother() {
        ADFactory factory = new ADFactory();
        String[] types = {"SystemBanner", "NativeBanner", "TemplateBanner", "SystemInteraction",
                "NativeInteraction", "TemplateInteraction", "RewardVideo"};
        for (String type : types) {
            IAdLoader loader = factory.getLoader(type);
            assertEquals(type, loader.getType());
            // A second call with the same name must give a different object, so the factory is
            // expected to keep no cache.
            assertNotSame(loader, factory.getLoader(type));
        }
        // Names are matched with exact case, so a known type with a lower-case first letter gives
        // null.
        assertNull(factory.getLoader("nativeBanner"));
        assertNull(factory.getLoader("SplashAd"));
    }

    @Test
    public void anInterstitialLoadedToShowAtOnceShowsWhenItArrives() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String type : new String[] {"TemplateInteraction", "NativeInteraction"}) {
            IInteractionLoader loader = (IInteractionLoader) new ADFactory().getLoader(type);
            loader.init("now");
            loader.setParentView(activity, TestSupport.frameOf(activity));
            // org.json's tokener accepts the single-quoted strings used in this data.
            loader.update(new InteractionLoaderData(new JSONObject("{'type':'" + type + "','position':'now','style':{'type':'0'}}"), 0));
            loader.load(true);
            // The stub SDK posts its load and show callbacks to the main looper, so nothing shows
            // until idle() runs them.
            TestSupport.idle();
            assertTrue(type, TestSupport.has(type, "[AD] SHOW Has Done"));
        }
    }
}

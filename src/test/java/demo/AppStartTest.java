/*
 * Starts MainActivity against the local switch server and checks that it signs in, sets up
 * analytics, lays out its views and builds the three ad hubs.
 */
package demo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.caoque.cqsdk.R;
import com.jaltelix.qysdk.ad.AdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsSignsInAndMakesTheHubs() throws Exception {
        // The URL property must be set before the activity is built, so that its config request
        // goes to the local server.
        TestSupport.useSwitchServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for about 5 s (200 tries, 25 ms apart) until the switcher logs a successful
        // answer.
        TestSupport.await("AdSwitcher", "Success");

        assertSame(activity, MainActivity.getInstance());
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        assertTrue(frame.getChildAt(0) instanceof FrameLayout);
        assertNotNull(activity.findViewById(R.id.ysxy));
        assertNotNull(activity.bannerHub);
        assertNotNull(activity.interactionHub);
        assertNotNull(activity.rewardVideoHub);
        assertTrue(TestSupport.has("MiCommplatform", "miLogin code=0"));
        assertTrue(TestSupport.has("UMConfigure", "init appKey="));
        // Printed for the reader only; nothing is asserted on this count.
        System.out.println("demo.MainActivity started; views with banners: " + AdHelper.switcher.getBanners("home").length());
    }
}

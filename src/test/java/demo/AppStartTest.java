package demo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.caoque.cqsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsSignsInAndMakesTheHubs() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, MainActivity.getInstance());
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        assertTrue(frame.getChildAt(0) instanceof FrameLayout);
        assertNotNull(activity.findViewById(R.id.ysxy));
        assertNotNull(activity.bannerHub);
        assertNotNull(activity.interactionHub);
        assertNotNull(activity.rewardVideoHub);
        assertTrue(TestLogs.has("MiCommplatform", "miLogin code=0"));
        assertTrue(TestLogs.has("UMConfigure", "init appKey="));
        // the config request has been answered, well or badly
        TestLogs.await("AdSwitcher", "request [");
    }
}

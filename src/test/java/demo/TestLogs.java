package demo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

/** Reads what the code and the stand-ins logged, idling the main looper while it waits. */
public class TestLogs {

    public static boolean has(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    public static void await(String tag, String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (has(tag, part)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("no log " + tag + ": " + part);
    }
}

package demo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltelix.qysdk.ad.AdHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import switchserver.SwitchServer;

/** Starts the app against the switch server from stubs/, and reads what the code logged. */
public class TestSupport {
    public static final String URL_PROPERTY = "ad.switch.url";
    private static String shippedUrl;

    /** Points AdSwitcher at the stub server with the shipped data file, unless a run already set it. */
    public static void useSwitchServer() throws Exception {
        if (System.getProperty(URL_PROPERTY) == null) {
            if (shippedUrl == null) {
                shippedUrl = serve(SwitchServer.DATA_FILE);
            }
            System.setProperty(URL_PROPERTY, shippedUrl);
        }
    }

    public static String serve(String dataFile) throws Exception {
        HttpServer server = SwitchServer.start(0, dataFile);
        return "http://127.0.0.1:" + server.getAddress().getPort() + SwitchServer.PATH;
    }

    /** demo.MainActivity started with the shipped config loaded. */
    public static MainActivity startApp() throws Exception {
        useSwitchServer();
        int answers = count("AdSwitcher", "Success");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitCount("AdSwitcher", "Success", answers + 1);
        return activity;
    }

    /** Loads a config built in the test (single quotes for double) into AdHelper.switcher. */
    public static void loadConfig(String config) throws Exception {
        File file = File.createTempFile("switch", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{'test':" + config + "}").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        String before = System.getProperty(URL_PROPERTY);
        System.setProperty(URL_PROPERTY, serve(file.getPath()));
        int answers = count("AdSwitcher", "Success");
        AdHelper.switcher.loadData("test");
        awaitCount("AdSwitcher", "Success", answers + 1);
        if (before == null) {
            System.clearProperty(URL_PROPERTY);
        } else {
            System.setProperty(URL_PROPERTY, before);
        }
    }

    /** A plain activity whose content is a FrameLayout, for the singleton managers. */
    public static FrameLayout frameOf(Activity activity) {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        return frame;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits real time for java.util.Timer tasks, running what they post to the main looper. */
    public static void sleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    /** Runs main-looper tasks one at a time until tag has logged part, so a test can act between two callbacks. */
    public static void runUntil(String tag, String part) {
        for (int i = 0; i < 100 && !has(tag, part); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    public static int count(String tag, String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                n++;
            }
        }
        return n;
    }

    public static boolean has(String tag, String part) {
        return count(tag, part) > 0;
    }

    public static void await(String tag, String part) throws InterruptedException {
        awaitCount(tag, part, 1);
    }

    public static void awaitCount(String tag, String part, int n) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (count(tag, part) >= n) {
                return;
            }
            Thread.sleep(25);
        }
        fail("no log " + tag + ": " + part);
    }

    /** Clicks the stand-in ad view's Close button inside root. */
    public static void clickClose(View root) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    /** Resets a singleton the game keeps for its whole run. */
    public static void resetSingleton(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void setField(Object target, String field, Object value) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    public static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }
}

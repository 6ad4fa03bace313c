/*
 * Checks the exit flow of the app started through TestSupport.startApp. The back key opens an
 * AlertDialog, and its negative button leaves the activity running with no analytics kill call.
 * Its positive button is expected to finish the activity, log onKillProcess and call
 * System.exit(0). A temporary SecurityManager turns that exit into an ExitTrap carrying the
 * status, so the test JVM survives to check it.
 */
package com.jaltelix.qysdk.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import demo.MainActivity;
import demo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDKHolderTest {

    /** Stops System.exit in this test's JVM and keeps its status. */
    private static class ExitTrap extends SecurityException {
        final int status;

        ExitTrap(int status) {
            this.status = status;
        }
    }

    /**
     * Only ACTION_DOWN is dispatched; the test expects the dialog from that alone.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
    }

    @Test
    public void theBackKeyAsksAndOnlyAConfirmedExitEndsTheGame() throws Exception {
        MainActivity activity = TestSupport.startApp();

        pressBack(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        assertFalse(TestSupport.has("MobclickAgent", "onKillProcess"));

        pressBack(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SecurityManager previous = System.getSecurityManager();
        // The empty checkPermission lets every other permission check pass, so only checkExit is
        // blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrap(status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            // fail throws an AssertionError, which is an Error, so the catch below for
            // RuntimeException does not swallow it.
            fail("the process was not asked to end");
        } catch (RuntimeException e) {
            // The ExitTrap may arrive wrapped by the click or looper code, so the cause chain is
            // walked down to it.
            Throwable cause = e;
            while (!(cause instanceof ExitTrap)) {
                cause = cause.getCause();
            }
            assertEquals(0, ((ExitTrap) cause).status);
        } finally {
            // The earlier SecurityManager is put back even when an assertion fails, so later tests
            // can exit normally.
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        assertTrue(TestSupport.has("MobclickAgent", "onKillProcess"));
    }
}

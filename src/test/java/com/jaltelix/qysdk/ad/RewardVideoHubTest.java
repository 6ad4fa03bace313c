/*
 * Checks that a reward show plays once and that the activity's listener runs the game's JavaScript
 * close handler, by counting log lines.
 */
package com.jaltelix.qysdk.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import demo.MainActivity;
import demo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoHubTest {

    @Test
    public void theVideoPlaysAndTheListenerRewards() throws Exception {
        MainActivity activity = TestSupport.startApp();
        activity.rewardVideoHub.show("home");
        TestSupport.idle();
        assertEquals(1, TestSupport.count("RewardVideo", "[AD] PLAY Has Done"));
        assertEquals(1, TestSupport.count("ConchJNI", "onVideoCloseHandler({isEnded:true})"));
    }

    @Test
    public void aLevelOfUnknownTypeIsSkippedAndAShowBeforeTheVideoClosesLeavesItPlaying() throws Exception {
        MainActivity activity = TestSupport.startApp();
        TestSupport.loadConfig("{'odd':{'video':[{'type':'Nope','position':'x'},{'type':'RewardVideo','position':'v'}]}}");
        activity.rewardVideoHub.show("odd");
        // Advances the looper until the given RewardVideoLoader line is logged and then runs one
        // more task, so the second show lands while the video is still open and the PLAY count
        // stays at one.
        TestSupport.runUntil("RewardVideoLoader", "视频开始播放.");
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the video has completed but is not rewarded or closed yet
        activity.rewardVideoHub.show("odd");
        TestSupport.idle();
        assertEquals(1, TestSupport.count("RewardVideo", "[AD] PLAY Has Done"));
    }
}

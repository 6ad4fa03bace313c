package com.jaltelix.qysdk.ad;

import static org.junit.Assert.assertEquals;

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
}

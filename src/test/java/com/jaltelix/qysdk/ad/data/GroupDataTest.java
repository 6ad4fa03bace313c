/*
 * Feeds logic JSON into group data that has no levels and records each checkShow answer as a 1 or
 * 0 per request. It also checks when mistake touches end and how a banner level counts its rounds.
 */
package com.jaltelix.qysdk.ad.data;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupDataTest {

    private static String answers(InteractionGroupData data, int requests) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < requests; i++) {
            out.append(data.checkShow() ? '1' : '0');
        }
        return out.toString();
    }

    private static String answers(RewardVideoGroupData data, int requests) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < requests; i++) {
            out.append(data.checkShow() ? '1' : '0');
        }
        return out.toString();
    }

    private static InteractionGroupData inter(String logic) throws Exception {
        return new InteractionGroupData("v", new JSONArray(), new JSONObject(logic));
    }

    private static RewardVideoGroupData video(String logic) throws Exception {
        return new RewardVideoGroupData("v", new JSONArray(), new JSONObject(logic));
    }

    @Test
    public void timesAndCdCountRequestsWhileMaxTimesCountsShows() throws Exception {
        // times [1,0,1,0] gives 1010, and once the array is used up every request passes, hence
        // 101011.
        assertEquals("101011", answers(inter("{\"times\":[1,0,1,0]}"), 6));
        // cd n refuses n requests before each pass, starting with the very first request, so cd 2
        // gives 001001.
        assertEquals("010101", answers(inter("{\"cd\":1}"), 6));
        assertEquals("001001", answers(inter("{\"cd\":2}"), 6));
        assertEquals("110000", answers(inter("{\"maxTimes\":2}"), 6));
        // maxTimes caps shows, not requests: times and cd both pass only the second request, and
        // that one show uses up maxTimes 1.
        assertEquals("010000", answers(inter("{\"times\":[0,1,0,1],\"cd\":1,\"maxTimes\":1}"), 6));
        // An empty logic object passes every request.
        assertEquals("111111", answers(inter("{}"), 6));

        // With rate 100 the video answers follow times the same way the interaction ones do, while
        // rate 0 refuses every request.
        assertEquals("101011", answers(video("{\"times\":[1,0,1,0],\"rate\":100}"), 6));
        assertEquals("010101", answers(video("{\"cd\":1}"), 6));
        assertEquals("100000", answers(video("{\"maxTimes\":1}"), 6));
        assertEquals("000000", answers(video("{\"rate\":0}"), 6));
    }

    @Test
    public void mistakeTouchEndsAfterMistakeTimesShows() throws Exception {
        // mistakeTimes 1 allows mistaken touches until the second checkShow, and -1 allows them
        // even before any show.
        InteractionGroupData data = inter("{\"mistakeTimes\":1}");
        data.checkShow();
        assertEquals(true, data.mistakeTouchAble());
        data.checkShow();
        assertEquals(false, data.mistakeTouchAble());
        assertEquals(true, inter("{\"mistakeTimes\":-1}").mistakeTouchAble());
    }

    @Test
    public void aBannerLevelRefreshesItsRoundTimesThenMovesOn() throws Exception {
        // roundTimes 3 answers true, true, false and then repeats, while a level without
        // roundTimes answers false at once.
        BannerLoaderData data = new BannerLoaderData(new JSONObject(
                "{\"type\":\"NativeBanner\",\"position\":\"p\",\"roundTimes\":3,\"pp\":1}"), 0);
        assertEquals("truetruefalsetruetruefalse", "" + data.round() + data.round() + data.round()
                + data.round() + data.round() + data.round());

        BannerLoaderData once = new BannerLoaderData(new JSONObject(
                "{\"type\":\"SystemBanner\",\"position\":\"p\"}"), 1);
        assertEquals(false, once.round());
    }
}

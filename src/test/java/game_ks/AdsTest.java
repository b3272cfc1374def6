/*
 * Robolectric tests of the ad requests from JSBridge. Each ad is checked as a tagged view that the
 * HNCUnionSDK stub adds to the content view, and values sent to the script are read from the
 * ExportJavaFunction log. Remote switches are set by putting JSON into the stub's customData and
 * calling requestCustomData. Every test launches a fresh activity in launch(), after resetting the
 * static flags.
 */
package game_ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hn.union.hnu.pub.HNCUnionSDK;

import demo.JSBridge;
import demo.RunGame;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The activity's android.R.id.content, which is where the stub adds both the strip and the
     * full-screen ads.
     */
    private ViewGroup content;

    @Before
    public void launch() throws Exception {
        // The flags are static, so they outlive the activity of an earlier test.
        GameMainActivity.interstitialVisibility1 = false;
        GameMainActivity.interstitialVisibility2 = false;
        GameMainActivity.interstitialVisibility3 = false;
        GameMainActivity.fullVideoVisibility = false;
        // The new activity becomes JSBridge.mMainActivity in onCreate, so the ads from this test
        // go into this content view.
        content = RunGame.launch().findViewById(android.R.id.content);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View ad(String name) {
        // findViewWithTag searches the whole tree, so it also finds inline ads inside the bottom
        // strip.
        return content.findViewWithTag(name);
    }

    /** Presses the full-screen ad's close button. */
    private void close(String name) {
        ((ViewGroup) ad(name)).getChildAt(1).performClick();
        idleFor(0);
    }

    private static String lastScriptCall() {
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("ExportJavaFunction");
        // Returns null when nothing has been logged, as happens after ShadowLog.reset with no
        // callback.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).msg;
    }

    private static String event(String id, String value) {
        return "{\"eventId\":\"" + id + "\",\"eventSwitch\":true,\"eventValue\":\"" + value + "\"}";
    }

    private static void requestCustomData(String... events) {
        // Builds {"customEvents":[...]} from the given events; each event comes from event().
        HNCUnionSDK.customData = "{\"customEvents\":[" + String.join(",", events) + "]}";
        JSBridge.requestCustomData();
        idleFor(0);
    }

    @Test
    public void bannersShowAndHideByIndex() {
        JSBridge.fetchBannerAd("{\"isShow\":true,\"index\":0}");
        JSBridge.fetchBannerAd("{\"isShow\":true,\"index\":1}");
        idleFor(0);
        assertNotNull(ad("banner"));
        assertNotNull(ad("banner2"));
        JSBridge.fetchBannerAd("{\"isShow\":false,\"index\":0}");
        JSBridge.fetchBannerAd("{\"isShow\":false,\"index\":1}");
        idleFor(0);
        assertNull(ad("banner"));
        assertNull(ad("banner2"));
    }

    @Test
    public void bannerWithOtherOrMissingIndexChangesNothing() {
        // Neither index 2 nor a missing index adds a view, so content keeps only MainActivity's
        // layout and no strip is created.
        JSBridge.fetchBannerAd("{\"isShow\":true,\"index\":2}");
        JSBridge.fetchBannerAd("{\"isShow\":true}");
        idleFor(0);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void feedAdsShowAndHideByIndex() {
        String[] names = {"feed", "feed2", "feedIcon"};
        for (int index = 0; index < names.length; index++) {
            // The check runs without idling, so each feed ad is expected in the tree as soon as
            // the call returns.
            JSBridge.fetchFeedAd("{\"isShow\":true,\"index\":" + index + "}");
            assertNotNull(names[index], ad(names[index]));
            JSBridge.fetchFeedAd("{\"isShow\":false,\"index\":" + index + "}");
            assertNull(names[index], ad(names[index]));
        }
    }

    @Test
    public void interstitialShowsAfterHalfASecondAndOneAtATime() {
        JSBridge.fetchInterstitialAd("{\"index\":0}");
        // The interstitial is expected after a 500 ms delay: absent at 499 ms and present at
        // exactly 500 ms.
        idleFor(499);
        assertNull(ad("interstitial"));
        idleFor(1);
        assertNotNull(ad("interstitial"));
        assertTrue(GameMainActivity.interstitialVisibility1);

        JSBridge.fetchInterstitialAd("{\"index\":1}");
        // While interstitialVisibility1 is true, a second interstitial request shows nothing even
        // after its delay.
        idleFor(500);
        assertNull(ad("interstitial2"));
        close("interstitial");
        assertFalse(GameMainActivity.interstitialVisibility1);
        // Once the close clears the first flag, the third interstitial shows and its own flag is
        // set.
        JSBridge.fetchInterstitialAd("{\"index\":2}");
        idleFor(500);
        assertTrue(GameMainActivity.interstitialVisibility3);
    }

    @Test
    public void fullVideoShowsAfterHalfASecondAndKeepsInterstitialsOff() {
        JSBridge.fetchFullVideoAd();
        idleFor(500);
        assertNotNull(ad("fullVideo"));
        assertTrue(GameMainActivity.fullVideoVisibility);
        // An interstitial request made while fullVideoVisibility is true shows nothing.
        JSBridge.fetchInterstitialAd("{\"index\":0}");
        idleFor(500);
        assertNull(ad("interstitial"));
        close("fullVideo");
        assertFalse(GameMainActivity.fullVideoVisibility);
    }

    @Test
    public void rewardVideoWaitsForAd10AndRewardsTheScriptOnClose() {
        // An AD_10 value of 0.3 means a 300 ms delay: nothing at 299 ms. The close at 300 ms would
        // throw if the ad were absent, so it also proves the ad appeared.
        requestCustomData(event("AD_10", "0.3"));
        JSBridge.fetchRewardVideoAd();
        idleFor(299);
        assertNull(ad("rewardVideo"));
        idleFor(1);
        close("rewardVideo");
        assertEquals("JSBridge.fetchRewardVideoAd: true", lastScriptCall());
    }

    @Test
    public void remoteSwitchesReachTheScriptAndTheFields() {
        // Expected mapping: AD_10 sets eventSwitch10 and eventValue10, AD_5 sets eventSwitch5 and
        // eventValue6, AD_7 sets eventFullValue, AD_8 sets eventVideoValue, and AD_9 sets
        // allAdSwitch (100 gives true, 0 gives false).
        requestCustomData(event("AD_10", "1.5"), event("AD_5", "20"), event("AD_7", "3"),
                event("AD_8", "4"), event("AD_9", "100"));
        // The script receives the raw customData text unchanged.
        assertEquals("JSBridge.requestCustomData: " + HNCUnionSDK.customData, lastScriptCall());
        assertTrue(JSBridge.eventSwitch10);
        assertEquals(1.5, JSBridge.eventValue10, 0);
        assertTrue(JSBridge.eventSwitch5);
        assertEquals(20, JSBridge.eventValue6);
        assertEquals(3, JSBridge.eventFullValue);
        assertEquals(4, JSBridge.eventVideoValue);
        assertTrue(JSBridge.allAdSwitch);
        requestCustomData(event("AD_9", "0"));
        assertFalse(JSBridge.allAdSwitch);

        // Empty values are expected to reset to the defaults: 0, 10, 5 and 5, with allAdSwitch
        // true.
        requestCustomData(event("AD_10", ""), event("AD_5", ""), event("AD_7", ""),
                event("AD_8", ""), event("AD_9", ""));
        assertEquals(0, JSBridge.eventValue10, 0);
        assertEquals(10, JSBridge.eventValue6);
        assertEquals(5, JSBridge.eventFullValue);
        assertEquals(5, JSBridge.eventVideoValue);
        assertTrue(JSBridge.allAdSwitch);
    }

    @Test
    public void failedRequestKeepsTheSwitches() {
        requestCustomData(event("AD_10", "2"), event("AD_5", "30"), event("AD_9", "0"));
        // "ten" is not a number, so eventValue6 is expected to keep its earlier 30.
        requestCustomData(event("AD_5", "ten"));
        assertEquals(30, JSBridge.eventValue6);
        // A null customData makes the stub call onFail, so no script call is expected and every
        // field keeps its value.
        HNCUnionSDK.customData = null;
        // Clearing the log lets lastScriptCall see only what this failed request logs.
        ShadowLog.reset();
        JSBridge.requestCustomData();
        idleFor(0);
        assertNull(lastScriptCall());
        assertEquals(2, JSBridge.eventValue10, 0);
        assertEquals(30, JSBridge.eventValue6);
        assertFalse(JSBridge.allAdSwitch);
    }

    @Test
    public void openPrivacyReachesTheSdk() {
        JSBridge.openPrivacy();
        // The stub's showClDialog logs exactly one line under its tag.
        assertEquals(1, ShadowLog.getLogsForTag("HNCUnionSDK").size());
    }
}

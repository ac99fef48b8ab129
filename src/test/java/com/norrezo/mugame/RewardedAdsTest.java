/*
 * Rewarded-ad flow as the game sees it. Showing fails with 0 before initAds and returns 1 after
 * it. setEndShowAd is always the first call recorded for a show, and adFinish(0) arrives only when
 * the ad plays to the end with the game's minAdTime at 0. A show that fails while the activity is
 * paused is followed by a working show once it resumes.
 */
package com.norrezo.mugame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdsTest {
    /**
     * This advances the main looper by the full ad length so that timed callbacks fire.
     */
    private static void playToTheEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedAd.AD_LENGTH_MILLIS));
    }

    @Test
    public void rewardedAdReachesTheGameOnlyWhenWatchedToTheEnd() throws Exception {
        GameShadow.reset();
        Start.launch();
        // Before initAds, a show is refused with 0.
        assertEquals(0, CJBridge.playGoogleVideoAd(0));

        CJBridge.initAds();
        assertEquals(1, CJBridge.playGoogleVideoAd(0));
        playToTheEnd();
        assertEquals("setEndShowAd()", GameShadow.heard.get(0));
        assertEquals("adFinish(0)", GameShadow.heard.get(GameShadow.heard.size() - 1));

        GameShadow.heard.clear();
        assertEquals(1, CJBridge.playUnityVideoAd(0));
        // Closing early means no adFinish follows even after the full ad time has passed.
        RewardedAd.closeEarly();
        playToTheEnd();
        assertEquals("setEndShowAd()", GameShadow.heard.get(0));
        assertFalse(GameShadow.heard.contains("adFinish(0)"));

        GameShadow.heard.clear();
        // With the game's minAdTime at 5, even an ad played to the end produces no adFinish call.
        GameShadow.minAdTime = 5;
        assertEquals(1, CJBridge.playGoogleVideoAd(0));
        playToTheEnd();
        assertEquals("setEndShowAd()", GameShadow.heard.get(0));
        assertFalse(GameShadow.heard.contains("adFinish(0)"));
    }

    @Test
    public void adThatFailedToShowIsReplacedForTheNextShow() throws Exception {
        GameShadow.reset();
        Activity activity = Start.launch();
        CJBridge.initAds();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // While the activity is paused the show still returns 1, but only setEndShowAd is
        // recorded. The next show after resume works and reaches adFinish.
        instrumentation.callActivityOnPause(activity);
        assertEquals(1, CJBridge.playGoogleVideoAd(0));
        assertEquals("[setEndShowAd()]", GameShadow.heard.toString());

        instrumentation.callActivityOnResume(activity);
        assertEquals(1, CJBridge.playGoogleVideoAd(0));
        playToTheEnd();
        assertEquals("adFinish(0)", GameShadow.heard.get(GameShadow.heard.size() - 1));
    }
}

/*
 * Covers three flows. initIAP must end in the game's burn() with nothing recorded after it.
 * gotoReview must reach the in-app review request, which is checked through the library's log.
 * Screen-off and close-dialog broadcasts must each make the game save once.
 */
package com.norrezo.mugame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseReviewSaveTest {
    private AppActivity activity;

    @Before
    public void startApp() throws Exception {
        GameShadow.reset();
        activity = (AppActivity) Start.launch();
    }

    @Test
    public void initIAPEndsInBurnAndNothingAfterIt() {
        // burn() throws, and the throw surfaces as ExceptionInInitializerError, meaning it happens
        // during some class's static initialization.
        try {
            CJBridge.initIAP();
            fail("the anti-tamper check let the purchase client start");
        } catch (ExceptionInInitializerError expected) {
            assertTrue(expected.getCause().getMessage().startsWith("burn"));
        }
        // Running the posted main-thread work shows that nothing queued by initIAP records a call
        // after burn().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("burn()", GameShadow.heard.get(GameShadow.heard.size() - 1));
    }

    @Test
    public void gotoReviewRequestsTheReviewFlowWithoutACrash() {
        CJBridge.gotoReview();
        shadowOf(Looper.getMainLooper()).idle();
        // The review request is checked by the message that appears under the PlayCore log tag.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream()
                .anyMatch(item -> item.msg.contains("requestInAppReview (com.norrezo.mugame)")));
    }

    @Test
    public void screenOffAndHomeKeyTellTheGameToSave() {
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The receiver runs only once the looper idles, so the recorded calls are checked after
        // that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("saveUserData()"), GameShadow.heard);

        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("saveUserData()", "saveUserData()"), GameShadow.heard);
    }
}

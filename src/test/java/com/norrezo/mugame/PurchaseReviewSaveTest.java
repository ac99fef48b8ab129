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
        try {
            CJBridge.initIAP();
            fail("the anti-tamper check let the purchase client start");
        } catch (ExceptionInInitializerError expected) {
            assertTrue(expected.getCause().getMessage().startsWith("burn"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("burn()", GameShadow.heard.get(GameShadow.heard.size() - 1));
    }

    @Test
    public void gotoReviewCompletesWithoutACrash() {
        CJBridge.gotoReview();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffAndHomeKeyTellTheGameToSave() {
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("saveUserData()"), GameShadow.heard);

        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("saveUserData()", "saveUserData()"), GameShadow.heard);
    }
}

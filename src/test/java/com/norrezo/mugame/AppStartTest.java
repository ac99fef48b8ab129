/*
 * Launches the app through Start.launch and checks the wiring: MyApplication must hold the
 * launched activity both as activity and as context, and CJBridge must share MyApplication's
 * non-null application context.
 */
package com.norrezo.mugame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherEntryStartsTheAppAndHandsTheActivityToMyApplication() throws Exception {
        AppActivity activity = (AppActivity) Start.launch();

        assertNotNull(MyApplication.getAppContext());
        assertSame(MyApplication.getAppContext(), CJBridge.getContext());
        assertSame(activity, MyApplication.getActivity());
        assertSame(activity, MyApplication.getContext());
    }
}

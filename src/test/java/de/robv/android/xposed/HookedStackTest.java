/*
 * Checks that StackTraceGuard reports true when a frame whose class matches one of its prefixes is
 * on the calling thread, and false on a new thread whose stack holds no such frame.
 */
package de.robv.android.xposed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrezo.mugame.StackTraceGuard;

import org.junit.Test;

import java.util.concurrent.FutureTask;

// Lives in the hooking framework's package, so that its frames stand in the stack as a hook's would.
public class HookedStackTest {
    @Test
    public void aHookingFrameworkInTheStackIsDetected() throws Exception {
        assertTrue(StackTraceGuard.getInstance().isFrameworkDetected());

        FutureTask<Boolean> elsewhere = new FutureTask<>(StackTraceGuard.getInstance()::isFrameworkDetected);
        new Thread(elsewhere).start();
        assertFalse(elsewhere.get());
    }
}

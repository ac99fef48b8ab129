/*
 * Singleton that walks only the calling thread's stack and reports true as soon as any frame's
 * class name starts with one of the two listed prefixes. Stacks of other threads are never
 * examined.
 */
package com.norrezo.mugame;

public class StackTraceGuard {
    private static final StackTraceGuard instance = new StackTraceGuard();
    private static final String[] frameworkClassPrefixes = {"de.robv.android.xposed.", "com.saurik.substrate."};

    private StackTraceGuard() {}

    public static StackTraceGuard getInstance() {
        return instance;
    }

    public boolean isFrameworkDetected() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            for (String prefix : frameworkClassPrefixes) {
                if (element.getClassName().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}

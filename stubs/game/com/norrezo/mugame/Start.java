// The start: does the game's part and no more. Robolectric starts the app from its launcher entry; then the
// CJBridge methods given in -Dcalls="name arg arg;name ..." are called in order, and each one's result or
// exception is printed with what the game heard back after it.
package com.norrezo.mugame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the app from its launcher entry, as the launcher does, and returns the activity it opened. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        GameShadow.reset();
        System.out.println("started: " + launch().getClass().getName());
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) {
                continue;
            }
            GameShadow.heard.clear();
            String[] words = call.trim().split("\\s+");
            System.out.println(call.trim() + " -> " + answer(words[0], Arrays.copyOfRange(words, 1, words.length)));
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            System.out.println("  game heard: " + GameShadow.heard);
        }
    }

    private static String answer(String name, String[] words) {
        for (Method method : CJBridge.class.getMethods()) {
            if (!method.getName().equals(name) || Modifier.isNative(method.getModifiers())
                    || method.getParameterCount() != words.length) {
                continue;
            }
            Object[] args = new Object[words.length];
            try {
                for (int i = 0; i < words.length; i++) {
                    args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i]) : words[i];
                }
            } catch (NumberFormatException e) {
                return "wrong arguments: " + e.getMessage();
            }
            try {
                return String.valueOf(method.invoke(null, args));
            } catch (InvocationTargetException e) {
                return "threw " + e.getCause();
            } catch (IllegalAccessException e) {
                return "threw " + e;
            }
        }
        return "no such call, or not with " + words.length + " arguments";
    }
}

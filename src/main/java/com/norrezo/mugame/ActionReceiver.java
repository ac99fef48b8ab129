/*
 * Handles incoming broadcasts by logging a message when the action matches one of two stored
 * action strings, then asks native code to save user data after every broadcast.
 */
package com.norrezo.mugame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {

    private final String firstAction = StringDecoder.decode("", "");
    private final String secondAction = StringDecoder.decode("", "");

    public ActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Calling equals on the stored string means a null intent action does not throw; it
        // matches neither branch and still reaches the save.
        if (firstAction.equals(action)) {
            Logger.log(StringDecoder.decode("", ""));

        } else if (secondAction.equals(action)) {
            Logger.log(StringDecoder.decode("", ""));
        }
        CJBridge.saveUserData();
    }
}

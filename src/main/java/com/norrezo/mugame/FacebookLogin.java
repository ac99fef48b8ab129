/*
 * Singleton wrapper over the Facebook LoginManager: logIn starts a read-permission login from the
 * current AppActivity, and logOut ends the session. The public callbackManager and requestCode are
 * never set here, so the code that handles the activity result has to fill them in.
 */
package com.norrezo.mugame;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import org.cocos2dx.cpp.AppActivity;

import java.util.Arrays;

public class FacebookLogin {
    public CallbackManager callbackManager;
    public int requestCode;
    private FacebookLogin() {}

    private static final FacebookLogin instance = new FacebookLogin();

    public static FacebookLogin getInstance() {
        return instance;
    }

    public void logOut()
    {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
    }
    public void logIn()
    {
        AppActivity activity = MyApplication.getActivity();
        LoginManager.getInstance().logInWithReadPermissions(
                activity,
                Arrays.asList(StringDecoder.decode("", ""))
        );

    }
}

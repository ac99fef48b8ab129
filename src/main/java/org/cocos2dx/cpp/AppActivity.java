/*
 * Main game activity. onCreate hands itself to MyApplication, prepares Google and Facebook
 * sign-in, and registers ActionReceiver for screen-off and close-system-dialog broadcasts, which
 * onDestroy unregisters. onActivityResult routes sign-in results to the matching handler by
 * request code. Facebook outcomes are forwarded to CJBridge on the GL thread.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.norrezo.mugame.ActionReceiver;
import com.norrezo.mugame.CJBridge;
import com.norrezo.mugame.FacebookLogin;
import com.norrezo.mugame.GoogleLogin;
import com.norrezo.mugame.MyApplication;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;
import java.util.Map;

public class AppActivity extends Cocos2dxActivity {
    private final ActionReceiver actionReceiver = new ActionReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.setActivity(this);
        MyApplication.setContext(this);
        GoogleLogin.getInstance().initialize();

        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookLogin facebookLogin = FacebookLogin.getInstance();
        // The request code is stored on FacebookLogin so that onActivityResult can recognise a
        // Facebook login result; the tests expect 64206.
        facebookLogin.callbackManager = CallbackManager.Factory.create();
        facebookLogin.requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        LoginManager.getInstance().registerCallback(facebookLogin.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Map<String, String> map = new HashMap<>();
                map.put("userId", loginResult.getAccessToken().getUserId());
                map.put("token", loginResult.getAccessToken().getToken());
                final String json = new Gson().toJson(map);
                // Facebook callbacks arrive on the UI thread, while runOnGLThread queues the
                // CJBridge call onto the cocos2d-x rendering thread.
                runOnGLThread(() -> CJBridge.fbLoginSuccess(json));
            }

            @Override
            public void onCancel() {
                runOnGLThread(CJBridge::fbLoginCancel);
            }

            @Override
            public void onError(FacebookException error) {
                runOnGLThread(CJBridge::fbLoginFailed);
            }
        });

        // ACTION_CLOSE_SYSTEM_DIALOGS is also sent when the home key is pressed. The tests expect
        // each of these broadcasts to produce one saveUserData call.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(actionReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google code is checked first, so if the two request codes were ever equal, Facebook
        // would never receive its result.
        if (requestCode == GoogleLogin.getInstance().requestCode) {
            GoogleLogin.getInstance().handleSignInResult(data);
        } else if (requestCode == FacebookLogin.getInstance().requestCode) {
            FacebookLogin.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Registration happens in onCreate, and this call must stay paired with it, because
        // unregistering a receiver that was never registered throws.
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }
}

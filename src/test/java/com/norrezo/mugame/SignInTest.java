/*
 * Drives both sign-in flows end to end. Each login call must start an activity for result with the
 * expected request code, and the result fed back through AppActivity.onActivityResult must produce
 * exactly one success, failure or cancel call to the game. Facebook logout must also clear the
 * current access token.
 */
package com.norrezo.mugame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppActivity activity;

    @Before
    public void startApp() throws Exception {
        GameShadow.reset();
        activity = (AppActivity) Start.launch();
    }

    /**
     * This pops the most recent activity started for result, so each login call must be followed
     * by one call here.
     */
    private ShadowActivity.IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        // The result is delivered as if the started activity had finished, which reaches
        // AppActivity.onActivityResult with the original request code.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    @Test
    public void googleSignInReachesTheGame() {
        CJBridge.loginForGoogle();
        ShadowActivity.IntentForResult request = started();
        // 800 is the code AppActivity compares against GoogleLogin's requestCode.
        assertEquals(800, request.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.createDefault();
        answer(request, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(1, GameShadow.heard.size());
        assertTrue(GameShadow.heard.get(0).startsWith("googleLoginSuccess({"));
        // The success JSON is expected to carry the account's email.
        assertTrue(GameShadow.heard.get(0).contains(account.getEmail()));

        GameShadow.heard.clear();
        CJBridge.loginForGoogle();
        // A result with no account extra is expected to produce only googleLoginFailed.
        answer(started(), Activity.RESULT_OK, new Intent());
        assertEquals(List.of("googleLoginFailed()"), GameShadow.heard);
    }

    @Test
    public void facebookLoginReachesTheGame() {
        CJBridge.loginForFB();
        ShadowActivity.IntentForResult request = started();
        // 64206 is the code FacebookLogin.requestCode holds, taken from the SDK's login request
        // offset in onCreate.
        assertEquals(64206, request.requestCode);
        assertEquals(FacebookActivity.class.getName(), request.intent.getComponent().getClassName());
        // A canceled result with no data is expected to reach the registered callback's onCancel.
        answer(request, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("fbLoginCancel()"), GameShadow.heard);

        GameShadow.heard.clear();
        CJBridge.loginForFB();
        LoginClient.Result error = LoginClient.Result.createErrorResult(null, "login failed", "190");
        // An error result in the login fragment's result extra is expected to reach onError and
        // therefore fbLoginFailed.
        answer(started(), Activity.RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY, error));
        assertEquals(List.of("fbLoginFailed()"), GameShadow.heard);

        GameShadow.heard.clear();
        CJBridge.loginForFB();
        request = started();
        // The real request is read from the started intent so the token result matches it. The
        // token reuses that request's permissions.
        LoginClient.Request loginRequest =
                request.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("token-1", "1234567890", "user-7", loginRequest.getPermissions(),
                Collections.emptyList(), Collections.emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null);
        LoginClient.Result success = LoginClient.Result.createTokenResult(loginRequest, token);
        answer(request, Activity.RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY, success));
        assertEquals(1, GameShadow.heard.size());
        assertTrue(GameShadow.heard.get(0).startsWith("fbLoginSuccess({"));
        // The JSON fields come from the access token's user id and token string, as onSuccess
        // builds them.
        assertTrue(GameShadow.heard.get(0).contains("\"userId\":\"user-7\""));
        assertTrue(GameShadow.heard.get(0).contains("\"token\":\"token-1\""));

        CJBridge.logOutForFB();
        assertEquals(null, AccessToken.getCurrentAccessToken());
    }
}

/*
 * Singleton that runs Google sign-in for the game activity. initialize must run first, because it
 * builds the sign-in client that asks for email and ID and sets requestCode to 800; startSignIn
 * then opens the sign-in screen under that code, and signOut uses the same client.
 * handleSignInResult reads the returned Intent, puts the account's id, display name and email into
 * a JSON object and passes it to CJBridge.googleLoginSuccess, or calls googleLoginFailed, in both
 * cases on the GL thread.
 */
package com.norrezo.mugame;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class GoogleLogin {
    private static final GoogleLogin instance = new GoogleLogin();
    /**
     * Null until initialize runs, and startSignIn and signOut both use it without a check.
     */
    private GoogleSignInClient client;

    public int requestCode;
    private GoogleLogin() {}

    public static GoogleLogin getInstance() {
        return instance;
    }

    /**
     * Expects the data Intent from the activity result whose request code matches requestCode.
     */
    public void handleSignInResult(Intent intent)
    {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
        try {
            // getResult throws ApiException when sign-in did not succeed, which sends control to
            // the failure branch below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String id = account.getId();
            String email = account.getEmail();
            String name = account.getDisplayName();

            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode(""
                    , ""), id);
            map.put(StringDecoder.decode(""
                    , ""), name);
            map.put(StringDecoder.decode(""
                    , ""), email);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            final String json = gson.toJson(map);
            // The result is posted to the GL thread instead of being called on the current thread,
            // so native code receives it on its own thread.
            MyApplication.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    CJBridge.googleLoginSuccess(json);
                }
            });

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Logger.log(StringDecoder.decode(""
                    , ""), e.getStatusCode());
            MyApplication.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    CJBridge.googleLoginFailed();
                }
            });
        }
    }

    public void signOut()
    {
        client.signOut()
                .addOnCompleteListener(MyApplication.getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.log(StringDecoder.decode(""
                                , ""));
                    }
                });
    }


    public void startSignIn()
    {
        Intent signInIntent = client.getSignInIntent();
        MyApplication.getActivity().startActivityForResult(signInIntent, requestCode);
    }
    public void initialize()
    {
        GoogleSignInOptions gso = new
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();

        client = GoogleSignIn.getClient(MyApplication.getActivity(), gso);
        // The sign-in result from startSignIn comes back under this request code.
        requestCode = 800;
    }
}

// Stand-in for the game's C++ half: a Robolectric shadow of CJBridge's native methods (named in
// robolectric.properties). It records every call, name and arguments in order, and answers plainly.
// burn() ends the game: it records the call, then throws.
package com.norrezo.mugame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(value = CJBridge.class, isInAndroidSdk = false)
public class GameShadow {
    public static final List<String> heard = new ArrayList<>();
    public static List<String> productIds = Arrays.asList("coins_100", "coins_500");
    public static int adEnable = 1;
    public static int minAdTime = 0;
    public static int googleVideoInterval = 0;

    /** Forgets what was heard and puts the answers back to their defaults. */
    public static void reset() {
        heard.clear();
        productIds = Arrays.asList("coins_100", "coins_500");
        adEnable = 1;
        minAdTime = 0;
        googleVideoInterval = 0;
    }

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? ", " : "").append(args[i]);
        }
        heard.add(call.append(')').toString());
    }

    @Implementation
    protected static String rsts(String str) {
        record("rsts", str);
        return str;
    }

    @Implementation
    protected static String getIAPPrdIds() {
        record("getIAPPrdIds");
        StringBuilder json = new StringBuilder("[");
        for (String id : productIds) {
            json.append(json.length() > 1 ? "," : "").append('"').append(id).append('"');
        }
        return json.append(']').toString();
    }

    @Implementation
    protected static int getAdEnable() {
        record("getAdEnable");
        return adEnable;
    }

    @Implementation
    protected static int minAdTime() {
        record("minAdTime");
        return minAdTime;
    }

    @Implementation
    protected static int googleVideoInterval() {
        record("googleVideoInterval");
        return googleVideoInterval;
    }

    @Implementation
    protected static void burn() {
        record("burn");
        throw new IllegalStateException("burn: the game ends here");
    }

    @Implementation
    protected static void iapGetPrdFailed() {
        record("iapGetPrdFailed");
    }

    @Implementation
    protected static void iapGetPrdSuccess() {
        record("iapGetPrdSuccess");
    }

    @Implementation
    protected static void fbLoginFailed() {
        record("fbLoginFailed");
    }

    @Implementation
    protected static void fbLoginCancel() {
        record("fbLoginCancel");
    }

    @Implementation
    protected static void fbLoginSuccess(String userInfo) {
        record("fbLoginSuccess", userInfo);
    }

    @Implementation
    protected static void googleLoginFailed() {
        record("googleLoginFailed");
    }

    @Implementation
    protected static void googleLoginSuccess(String userInfo) {
        record("googleLoginSuccess", userInfo);
    }

    @Implementation
    protected static void verificationIAP(String receipt) {
        record("verificationIAP", receipt);
    }

    @Implementation
    protected static void setEndShowAd() {
        record("setEndShowAd");
    }

    @Implementation
    protected static void setIsShowAd() {
        record("setIsShowAd");
    }

    @Implementation
    protected static void finishIAP(String productId) {
        record("finishIAP", productId);
    }

    @Implementation
    protected static void adFinish(int type) {
        record("adFinish", type);
    }

    @Implementation
    protected static void showToast(String text) {
        record("showToast", text);
    }

    @Implementation
    protected static void saveUserData() {
        record("saveUserData");
    }

    @Implementation
    protected static void showLoading() {
        record("showLoading");
    }

    @Implementation
    protected static void removeLoading() {
        record("removeLoading");
    }
}

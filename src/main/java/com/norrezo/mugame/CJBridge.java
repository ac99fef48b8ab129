/*
 * Static bridge that gathers the app's Java services behind one class: most public methods forward
 * straight to AppUtils and return its result unchanged, while the native declarations are
 * implemented outside Java. The native methods serve two purposes: Java calls some to report
 * results, such as GoogleLogin's login outcome and RewardedAdManager's ad completion, and calls
 * others to read settings, such as the ad limits RewardedAdManager checks. The class keeps no
 * state, so call order and threading depend on AppUtils and the native side, and GoogleLogin and
 * RewardedAdManager post their result callbacks through runOnGLThread before calling in.
 */
package com.norrezo.mugame;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class CJBridge {
    public static void initAds() {
        AppUtils.initAds();
    }

    public static int playUnityVideoAd(int adType) { return AppUtils.showUnityVideoAd(adType); }

    public static void initIAP() {
        AppUtils.setupBilling();
    }

    public static int playGoogleVideoAd(int adType) { return AppUtils.showGoogleVideoAd(adType); }

    public static String deviceModel() { return AppUtils.getDeviceModel();}

    public static String text() {
        return AppUtils.getApkDigest();
    }

    /**
     * Pairs with decryFromUD: a value stored under a key with savePreference is read back with
     * getSecureString, the same pair RewardedAdManager uses for its last-show time.
     */
    public static void encryToUD(String key, String value) { AppUtils.savePreference(key, value); }

    public static String decryFromUD(String key) {
        return AppUtils.getSecureString(key);
    }

    public static String hardwareInfo() {
        return AppUtils.getDeviceInfoJson();
    }

    public static String isSimulator() {
        return AppUtils.isEmulator();
    }

    public static String makeUUID() {
        return AppUtils.generateUuid();
    }

    public static String fish() {
        return AppUtils.getAppInfoJson();
    }

    public static String timestamp() {
        return AppUtils.getCurrentSeconds();
    }

    public static void requestIAPPrd() {
        AppUtils.queryProducts();
    }

    public static String isYYJB() {
        return AppUtils.isRooted();
    }

    public static String iapPrdNum() {
        return AppUtils.getProductCount();
    }

    public static void iapPayment(String prdId) {
        AppUtils.launchPurchase(prdId);
    }

    public static void goAppUpdate() {
        AppUtils.openMarketPage();
    }

    public static void goAppPage(String appId) {
        AppUtils.openAppPage(appId);
    }

    public static void consumeIAP(String prdId) {
        AppUtils.consumePurchase(prdId);
    }

    /**
     * These natives have no Java body, so calling one before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native String bzc();

    public static native String bzx();

    public static native String rsts(String str);

    public static native String getIAPPrdIds();

    public static String bcp() {
        return AppUtils.getApkPath();
    }

    public static void gotoCommentApp() {
        AppUtils.openStorePage();
    }

    /**
     * PackageManager.NameNotFoundException from AppUtils is not caught here and passes to the
     * caller, as in buildVersion and getSignature.
     */
    public static String appVersion() throws PackageManager.NameNotFoundException {
        return AppUtils.getVersionName();
    }

    public static String getYear() {
        return AppUtils.getYear();
    }

    public static String getMonth() {
        return AppUtils.getMonth();
    }

    public static String bundleId() {
        return AppUtils.getPackageName();
    }

    public static String buildVersion() throws PackageManager.NameNotFoundException {
        return AppUtils.getVersionCode();
    }

    public static String getSignature() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, CertificateException {
        return AppUtils.getSignatureInfo();
    }

    public static void email() {
        AppUtils.sendEmail();
    }

    /**
     * Start and end go to AppUtils unchanged, so out-of-range handling is whatever substringRange
     * does.
     */
    public static String subString(String str, int start, int end) {
        return AppUtils.substringRange(str,start,end);
    }

    public static String sysVersion() {
        return AppUtils.getSystemVersion();
    }

    /**
     * Despite the name, this returns AppUtils.getAndroidId; the model string comes from
     * deviceModel instead.
     */
    public static String deviceName() {
        return AppUtils.getAndroidId();
    }

    public static void openURL(String urlString) {
        AppUtils.openUrl(urlString);
    }

    public static void gotoReview() {
        AppUtils.requestReview();
    }

    public static void pasteboard(String input) {
        AppUtils.copyToClipboard(input);
    }

    public static void step() {
        AppUtils.queryPurchases();
    }

    /**
     * Returns the context held by AppUtils rather than reading MyApplication directly.
     */
    public static Context getContext() {
        return AppUtils.getAppContext();
    }

    public static String getDefaultLanguage() {
        return AppUtils.getLocaleTag();
    }

    public static void loginForFB() {
        AppUtils.logInFacebook();
    }

    public static void logOutForFB() {
        AppUtils.logOutFacebook();
    }

    public static void loginForGoogle() {
        AppUtils.logInGoogle();
    }

    public static void logOutForGoogle() {
        AppUtils.logOutGoogle();
    }

    public static String getAppURL() {
        return AppUtils.getStorePageUrl();
    }

    public static int stringLength(String input) { return AppUtils.lengthOf(input);}

    /**
     * Result callbacks into native code; GoogleLogin calls the Google login pair on the GL thread
     * with a JSON string of id, name and email on success.
     */
    public static native void iapGetPrdFailed();
    public static native void iapGetPrdSuccess();
    public static native void fbLoginFailed();
    public static native void fbLoginCancel();
    public static native void fbLoginSuccess(String userInfo);
    public static native void googleLoginCancel();
    public static native void googleLoginFailed();
    public static native void googleLoginSuccess(String userInfo);
    public static native void verificationIAP(String receipt);
    public static native void setEndShowAd();
    public static native void setIsShowAd();
    /**
     * Read by RewardedAdManager.showAd: a result of 0 blocks type 1 ads, googleVideoInterval is
     * the minimum number of seconds between type 1 shows, and the time to reward must be strictly
     * greater than minAdTime.
     */
    public static native int  getAdEnable();
    public static native int  minAdTime();
    public static native int  googleVideoInterval();
    public static native void finishIAP(String productId);
    public static native void adFinish(int type);
    public static native void showToast(String text);
    public static native String deviceUUID();
    /**
     * ActionReceiver calls this after each broadcast it receives.
     */
    public static native void saveUserData();
    public static native void burn();
    public static native void showLoading();
    public static native void removeLoading();

    public static String getSec() {
        return AppUtils.getSecond();
    }

    public static String getHour() {
        return AppUtils.getHour();
    }

    public static String getWeedDay() {
        return AppUtils.getWeekDay();
    }

    /**
     * The sign and meaning of the returned int are set by AppUtils.compareTimestamps.
     */
    public static int cmpTS(String date1,String date2) {
        return AppUtils.compareTimestamps(date1, date2);
    }

    public static int cmpToady(String date) {
        return AppUtils.compareToToday(date);
    }
}

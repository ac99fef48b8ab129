/*
 * Static helpers the game calls for device facts, app identity, APK and signing-certificate
 * digests, encrypted preferences, store links, clipboard and local-time arithmetic, most answering
 * with strings. Ads, billing, review and sign-in requests are passed on to singleton managers.
 * initialize() must run first, because every helper that touches the shared context dereferences
 * it. Any work that needs the UI thread is posted through the activity that MyApplication holds.
 */
package com.norrezo.mugame;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppUtils {
    /**
     * These two constants are passed as the key and IV to every CryptoUtil call below.
     * savePreference and getSecureString must use the same pair, or stored values will not read
     * back.
     */
    private static final String preferenceKey = "mugame.preference.key";
    private static final String preferenceIv = "mugame.preference.iv";
    private static final String storePageUrl = "https://play.google.com/store/apps/details?id=";
    /**
     * isRooted only tests whether one of these files exists, and it stops at the first hit.
     */
    private static final String[] suPaths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su", "/su/bin/su"};
    /**
     * The context stays null until initialize() runs, so any method below that uses it throws
     * NullPointerException before then.
     */
    private static Context context;

    public static void initialize() {
        context = MyApplication.getAppContext();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * This needs MyApplication to already hold an activity. Activity.runOnUiThread runs the action
     * at once when the caller is on the UI thread, and posts it otherwise.
     */
    private static void runOnUiThread(Runnable action) {
        MyApplication.getActivity().runOnUiThread(action);
    }

    // Ads

    public static void initAds() {
        RewardedAdManager.getInstance().initialize();
    }

    /**
     * The Google and Unity entry points both reach the same RewardedAdManager.showAd, so they
     * differ only in name. The int result is passed back unchanged.
     */
    public static int showGoogleVideoAd(int adType) {
        return RewardedAdManager.getInstance().showAd(adType);
    }

    public static int showUnityVideoAd(int adType) {
        return RewardedAdManager.getInstance().showAd(adType);
    }

    // In-app purchases

    public static void setupBilling() {
        BillingManager.getInstance().setupBillingClient();
    }

    public static void queryProducts() {
        BillingManager.getInstance().queryProductDetails();
    }

    public static String getProductCount() {
        return String.valueOf(BillingManager.getInstance().getProductCount());
    }

    public static void launchPurchase(String productId) {
        // Only the purchase launch is moved to the UI thread. Consume and query run on whatever
        // thread calls them.
        runOnUiThread(() -> BillingManager.getInstance().launchPurchaseFlow(productId));
    }

    public static void consumePurchase(String purchaseToken) {
        BillingManager.getInstance().consumeByToken(purchaseToken);
    }

    public static void queryPurchases() {
        BillingManager.getInstance().queryPurchases();
    }

    public static void requestReview() {
        runOnUiThread(() -> ReviewHelper.getInstance().requestReview());
    }

    // Sign-in

    public static void logInFacebook() {
        runOnUiThread(() -> FacebookLogin.getInstance().logIn());
    }

    public static void logOutFacebook() {
        FacebookLogin.getInstance().logOut();
    }

    public static void logInGoogle() {
        runOnUiThread(() -> GoogleLogin.getInstance().startSignIn());
    }

    public static void logOutGoogle() {
        GoogleLogin.getInstance().signOut();
    }

    // Encrypted preferences

    private static SharedPreferences preferences() {
        // One private preferences file, named after the package, holds every stored value.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void savePreference(String key, String value) {
        // The value is encrypted and the key is stored as given. apply() writes to disk
        // asynchronously, so a reader in the same process still sees the new value at once.
        preferences().edit().putString(key, CryptoUtil.encrypt(value, preferenceKey, preferenceIv)).apply();
    }

    public static String getSecureString(String key) {
        return CryptoUtil.decrypt(preferences().getString(key, ""), preferenceKey, preferenceIv);
    }

    // The device

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfoJson() {
        Map<String, Object> fields = new TreeMap<>();
        // getFields returns only public fields, and the Build ones read here are static. That is
        // why field.get(null) works.
        for (Field field : Build.class.getFields()) {
            // Only String fields are kept, so fields of other types are left out of the JSON.
            if (field.getType() == String.class) {
                try {
                    fields.put(field.getName(), field.get(null));
                } catch (IllegalAccessException e) {
                    Logger.log("%s", e);
                }
            }
        }
        // A TreeMap sorts the keys by name, so the JSON key order is the same on every call.
        return new Gson().toJson(fields);
    }

    public static String isEmulator() {
        // Any single match counts. For example, the fingerprint "generic/sdk_gphone64/emu64:15"
        // starts with "generic", so the result becomes "1".
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
        return emulator ? "1" : "0";
    }

    public static String isRooted() {
        for (String path : suPaths) {
            // Only the path's existence is checked, not whether the file can be executed.
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }

    public static String getLocaleTag() {
        // This gives a BCP 47 tag, for example Locale.FRANCE gives "fr-FR".
        return Locale.getDefault().toLanguageTag();
    }

    // The app

    private static PackageInfo packageInfo(int flags) throws PackageManager.NameNotFoundException {
        // The flags pass straight to PackageManager. NameNotFoundException reaches the callers,
        // and only getAppInfoJson catches it.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    public static String getVersionName() throws PackageManager.NameNotFoundException {
        return packageInfo(0).versionName;
    }

    public static String getVersionCode() throws PackageManager.NameNotFoundException {
        return String.valueOf(packageInfo(0).versionCode);
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getApkPath() {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * Each byte becomes two lowercase hex digits, and the formatter treats a negative byte as its
     * unsigned value (-1 gives "ff"). A 32-byte SHA-256 digest therefore becomes 64 characters.
     */
    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String getApkDigest() {
        // Try-with-resources closes the stream on both the success path and the error path.
        try (InputStream input = new FileInputStream(getApkPath())) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The APK is hashed in 8 KB chunks, so the whole file is never held in memory.
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1; ) {
                // Only the bytes actually read are hashed, which handles short reads and the final
                // partial chunk. read() returns -1 only at end of file.
                digest.update(buffer, 0, read);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.log("%s", e);
            // On an I/O or algorithm failure the error is logged and an empty string is returned
            // instead of a digest.
            return "";
        }
    }

    public static String getSignatureInfo() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, CertificateException {
        // Only the first signature is used. Its bytes are parsed as an X.509 certificate and
        // re-encoded before hashing, so the digest is of the certificate's encoded form.
        byte[] signature = packageInfo(PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        byte[] certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(signature)).getEncoded();
        return hex(MessageDigest.getInstance("SHA-256").digest(certificate));
    }

    public static String getAppInfoJson() {
        try {
            PackageInfo info = packageInfo(0);
            // LinkedHashMap keeps insertion order, so the output reads
            // {"packageName":"com.norrezo.mugame","versionName":"1.0","versionCode":1}.
            // versionCode stays an unquoted number.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("packageName", info.packageName);
            map.put("versionName", info.versionName);
            map.put("versionCode", info.versionCode);
            return new Gson().toJson(map);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("%s", e);
            return "";
        }
    }

    public static String getStorePageUrl() {
        return storePageUrl + context.getPackageName();
    }

    // What the app opens

    public static void openUrl(String url) {
        // The URL text is parsed as given and started from the held activity on the UI thread.
        runOnUiThread(() -> MyApplication.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    public static void openAppPage(String appId) {
        openUrl(storePageUrl + appId);
    }

    /**
     * Both openMarketPage and openStorePage open the store page for this app's own package.
     */
    public static void openMarketPage() {
        openAppPage(context.getPackageName());
    }

    public static void openStorePage() {
        openAppPage(context.getPackageName());
    }

    public static void sendEmail() {
        // A bare "mailto:" with no recipient leaves the address to the mail app.
        runOnUiThread(() -> MyApplication.getActivity().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))));
    }

    public static void copyToClipboard(String text) {
        runOnUiThread(() -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is the fixed word "text", and only the clip's content carries the
            // caller's string.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        });
    }

    // Time

    public static String getCurrentSeconds() {
        // Integer division truncates to whole seconds since the epoch.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String fieldOfNow(int field) {
        return String.valueOf(Calendar.getInstance().get(field));
    }

    public static String getYear() {
        return fieldOfNow(Calendar.YEAR);
    }

    public static String getMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 (July gives "7").
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getHour() {
        return fieldOfNow(Calendar.HOUR_OF_DAY);
    }

    public static String getSecond() {
        return fieldOfNow(Calendar.SECOND);
    }

    public static String getWeekDay() {
        // Calendar numbers the days of the week 1 for Sunday through 7 for Saturday.
        return fieldOfNow(Calendar.DAY_OF_WEEK);
    }

    /**
     * The year and day of year are packed into one int as year*1000+day. A day is at most 366, so
     * the parts never overlap and int order equals calendar-day order. For example, 10 July 2024
     * gives 2024*1000+192 = 2024192.
     */
    private static int localDay(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Both arguments are epoch seconds in decimal text, and bad text throws NumberFormatException.
     * Integer.compare yields -1, 0 or 1, so two times on the same local day give 0 even when they
     * are 22 hours apart.
     */
    public static int compareTimestamps(String first, String second) {
        return Integer.compare(localDay(Long.parseLong(first)), localDay(Long.parseLong(second)));
    }

    public static int compareToToday(String timestamp) {
        // This compares against the current time, using the same seconds-to-day packing as
        // compareTimestamps.
        return Integer.compare(localDay(Long.parseLong(timestamp)), localDay(System.currentTimeMillis() / 1000));
    }

    // Strings

    public static String substringRange(String text, int start, int end) {
        // The end index is exclusive, so ("hello", 2, 4) gives "ll". Indexes out of range throw
        // StringIndexOutOfBoundsException.
        return text.substring(start, end);
    }

    public static int lengthOf(String text) {
        return text.length();
    }

    public static String generateUuid() {
        // randomUUID produces a random, version 4 UUID in lowercase hex.
        return UUID.randomUUID().toString();
    }
}

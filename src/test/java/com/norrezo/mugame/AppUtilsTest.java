/*
 * Each test launches a fresh app with the GameShadow record cleared, calls CJBridge's static
 * methods, and compares the answers with values read from Robolectric's shadows or computed
 * independently. The tests cover device facts, app identity and digests, time comparisons, string
 * helpers, opened intents and the clipboard.
 */
package com.norrezo.mugame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private static final String storePage = "https://play.google.com/store/apps/details?id=";
    /**
     * Base64 text of a certificate. app() decodes it and installs the bytes as the package's only
     * signature.
     */
    private static final String certificate = "MIIBgTCCASegAwIBAgIUE6srN3YEIt+4ZopAobecHhFoeDgwCgYIKoZIzj0EAwIwFjEUMBIGA1UEAwwLbXVnYW1l"
            + "IHRlc3QwHhcNMjYxMjE1MjM1MTI2WhcNMzYxMjEyMjM1MTI2WjAWMRQwEgYDVQQDDAttdWdhbWUgdGVzdDBZMBMGByqGSM49AgEGCCqG"
            + "SM49AwEHA0IABLQTBmxM6Lpm874qEMdDvbmmStzh9wAFmZ4aDR4gNx9b3GWFHMxH4IjBnw2Fcgx2+HBLjMK6Hj9/GuXnn9DB/m+jUzBR"
            + "MB0GA1UdDgQWBBSxeLU/cc2P6vqD7WoEHKIR0zKtpjAfBgNVHSMEGDAWgBSxeLU/cc2P6vqD7WoEHKIR0zKtpjAPBgNVHRMBAf8EBTAD"
            + "AQH/MAoGCCqGSM49BAMCA0gAMEUCIAtiTmQQutH9HD248UT18QiBQDjvlUjNa5dBi4oiuSOhAiEAmCIE/c12yFMF5D+G04lrreahZ8hG"
            + "UdZKzwMaeTyOQps=";
    private AppActivity activity;

    @Before
    public void startApp() throws Exception {
        GameShadow.reset();
        activity = (AppActivity) Start.launch();
    }

    /**
     * The expected hex digests are computed here rather than through the code under test.
     */
    private static String sha256Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void device() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Locale.setDefault(Locale.FRANCE);

        assertEquals(Build.MODEL, CJBridge.deviceModel());
        assertEquals(Build.VERSION.RELEASE, CJBridge.sysVersion());
        assertEquals("a1b2c3", CJBridge.deviceName());
        assertTrue(CJBridge.hardwareInfo().contains("\"MODEL\":\"" + Build.MODEL + "\""));
        assertEquals("fr-FR", CJBridge.getDefaultLanguage());
        // The default Robolectric build strings are expected to give "0" from both isYYJB and
        // isSimulator.
        assertEquals("0", CJBridge.isYYJB());
        assertEquals("0", CJBridge.isSimulator());
        // Only the fingerprint is changed here, and its "generic" prefix alone is expected to flip
        // isSimulator to "1".
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15");
        assertEquals("1", CJBridge.isSimulator());
    }

    @Test
    public void app() throws Exception {
        byte[] certificateBytes = Base64.decode(certificate, Base64.DEFAULT);
        // The signature must be set before getSignature runs, because it reads the package info
        // when called.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.norrezo.mugame").signatures =
                new Signature[]{new Signature(certificateBytes)};

        assertEquals("1.0", CJBridge.appVersion());
        assertEquals("1", CJBridge.buildVersion());
        assertEquals("com.norrezo.mugame", CJBridge.bundleId());
        assertEquals(activity.getApplicationInfo().sourceDir, CJBridge.bcp());
        // The expected value hashes the whole file at the bcp() path.
        assertEquals(sha256Hex(Files.readAllBytes(Paths.get(CJBridge.bcp()))), CJBridge.text());
        assertEquals(sha256Hex(certificateBytes), CJBridge.getSignature());
        // An exact string match pins the key order and an unquoted numeric versionCode.
        assertEquals("{\"packageName\":\"com.norrezo.mugame\",\"versionName\":\"1.0\",\"versionCode\":1}", CJBridge.fish());
        assertEquals(storePage + "com.norrezo.mugame", CJBridge.getAppURL());
        // A key that was never saved is expected to read back as an empty string.
        assertEquals("", CJBridge.decryFromUD("never saved"));
    }

    @Test
    public void time() {
        Calendar now = Calendar.getInstance();
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), CJBridge.getYear());
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), CJBridge.getMonth());
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_WEEK)), CJBridge.getWeedDay());
        // A one-second tolerance allows the two clock reads to fall on either side of a second
        // boundary.
        assertTrue(Math.abs(Long.parseLong(CJBridge.timestamp()) - now.getTimeInMillis() / 1000) <= 1);

        Calendar morning = Calendar.getInstance();
        // The clock is set to 00:30 local time. Adding 22 hours lands at 22:30 on the same day and
        // adding 24 hours lands at 00:30 on the next day, so cmpTS must compare calendar days, not
        // elapsed spans.
        morning.set(2024, Calendar.JULY, 10, 0, 30, 0);
        long first = morning.getTimeInMillis() / 1000;
        String sameDay = String.valueOf(first + 22 * 3600);
        String nextDay = String.valueOf(first + 24 * 3600);
        assertEquals(0, CJBridge.cmpTS(String.valueOf(first), sameDay));
        assertEquals(-1, CJBridge.cmpTS(sameDay, nextDay));
        assertEquals(1, CJBridge.cmpTS(nextDay, String.valueOf(first)));

        long today = System.currentTimeMillis() / 1000;
        assertEquals(0, CJBridge.cmpToady(String.valueOf(today)));
        // Offsets of two days keep the past and future cases clear of any midnight boundary.
        assertEquals(-1, CJBridge.cmpToady(String.valueOf(today - 2 * 24 * 3600)));
        assertEquals(1, CJBridge.cmpToady(String.valueOf(today + 2 * 24 * 3600)));
    }

    @Test
    public void strings() {
        assertEquals("ll", CJBridge.subString("hello", 2, 4));
        assertEquals(5, CJBridge.stringLength("hello"));
        String uuid = CJBridge.makeUUID();
        // The pattern requires version 4 and lowercase hex.
        assertTrue(uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertTrue(!uuid.equals(CJBridge.makeUUID()));
    }

    private void assertOpened(String action, String uri) {
        // getNextStartedActivity pops started intents in order, so assertOpened calls must follow
        // the order of the launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void opens() {
        // In Robolectric the test runs on the main thread, so the runOnUiThread hop starts the
        // activity before assertOpened looks for it.
        CJBridge.goAppUpdate();
        assertOpened(Intent.ACTION_VIEW, storePage + "com.norrezo.mugame");
        CJBridge.goAppPage("com.example.other");
        assertOpened(Intent.ACTION_VIEW, storePage + "com.example.other");
        CJBridge.gotoCommentApp();
        assertOpened(Intent.ACTION_VIEW, storePage + "com.norrezo.mugame");
        CJBridge.openURL("https://example.com/news");
        assertOpened(Intent.ACTION_VIEW, "https://example.com/news");
        CJBridge.email();
        assertOpened(Intent.ACTION_SENDTO, "mailto:");
    }

    @Test
    public void clipboard() {
        // The clipboard is written inside a UI-thread runnable, which runs at once on
        // Robolectric's main thread, so the clip can be read straight afterwards.
        CJBridge.pasteboard("code 42");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

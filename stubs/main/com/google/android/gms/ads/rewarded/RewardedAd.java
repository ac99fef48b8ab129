// Stand-in for AdMob (not served): a rewarded ad loads for any unit id. Shown, it plays for AD_LENGTH_MILLIS
// of wall-clock time; then, on the main thread, the viewer earns the reward and the ad closes.
// An ad is spent by its first show: it fails to show again, and it fails when the app is not in the foreground.
// closeEarly() is the viewer closing the playing ad before its end, with no reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    public static final long AD_LENGTH_MILLIS = 1000;
    private static RewardedAd playing;
    private FullScreenContentCallback callback;
    private boolean used;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        // Loads at once for any unit id, ignoring the request; AdMob loads asynchronously and can
        // fail.
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        boolean reused = used;
        used = true;
        if (reused || !activity.isResumed()) {
            callback.onAdFailedToShowFullScreenContent(new AdError(
                    reused ? "The ad has already been shown." : "The app is not in the foreground."));
            return;
        }
        playing = this;
        callback.onAdShowedFullScreenContent();
        long end = System.currentTimeMillis() + AD_LENGTH_MILLIS;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (playing != this) {
                return;
            }
            long left = end - System.currentTimeMillis();
            if (left > 0) {
                // The looper's clock can run ahead of wall-clock time under Robolectric, so the
                // rest of the ad's length is slept here.
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            playing = null;
            listener.onUserEarnedReward(new RewardItem() {});
            callback.onAdDismissedFullScreenContent();
        }, AD_LENGTH_MILLIS);
    }

    public static void closeEarly() {
        RewardedAd ad = playing;
        playing = null;
        ad.callback.onAdDismissedFullScreenContent();
    }
}

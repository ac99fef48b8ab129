/*
 * Loads and shows rewarded video ads in two slots: type 1, and every other type, each with its own
 * ad unit ID and cached RewardedAd. initialize sets the unit IDs, starts the Mobile Ads SDK on the
 * UI thread and preloads both slots. showAd plays a cached ad and returns 1, or returns 0 when
 * none is ready or, for type 1, when the cooldown or the native ad switch blocks it. The
 * full-screen callbacks time the viewing, tell native code through CJBridge when a reward counts,
 * and reload the slot after each dismissal or failure.
 */
package com.norrezo.mugame;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;

public class RewardedAdManager {
    private RewardedAdManager() {}

    /**
     * Preference key for the time the last type 1 ad appeared, stored as epoch seconds in decimal
     * text.
     */
    public static final String lastShowTimeKey = StringDecoder.decode("", "");
    private static final RewardedAdManager instance = new RewardedAdManager();
    private String adUnitIdOne;
    private String adUnitIdTwo;

    public static RewardedAdManager getInstance() {
        return instance;
    }

    private RewardedAd rewardedAdOne;
    private RewardedAd rewardedAdTwo;
    /**
     * Set by showAd and read when the reward is reported, so a second showAd before dismissal
     * replaces it.
     */
    private int currentAdType;

    /**
     * Timing state for the ad on screen, in epoch seconds, where zero means not yet recorded; the
     * dismiss callback resets all three.
     */
    private long showStartTime = 0;
    private long earnedTime = 0;
    private boolean rewardEarned = false;

    /**
     * Type 1 maps to the first unit ID, and any other value, such as 0, maps to the second.
     */
    public String getAdUnitId(int adType)
    {
        if(adType == 1)
        {
            return this.adUnitIdOne;
        }
        else {
            return this.adUnitIdTwo;
        }

    }

    public void loadAd(String adUnitId, int adType)
    {
        AppActivity activity = MyApplication.getActivity();
        // The slot is cleared before the request, so showAd returns 0 until the new load succeeds;
        // if the load fails, the slot stays null and no retry is made here.
        if(adType == 1)
        {
            rewardedAdOne = null;
        }
        else {
            rewardedAdTwo = null;
        }
        // The load completes asynchronously, and the captured adType decides which slot the loaded
        // ad fills.
        RewardedAd.load(activity, adUnitId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        if(adType == 1)
                        {
                            rewardedAdOne = ad;
                            Logger.log(StringDecoder.decode("", ""));
                        }
                        else {
                            rewardedAdTwo = ad;
                            Logger.log(StringDecoder.decode("", ""));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error.
                        Logger.log(StringDecoder.decode("", ""));
                        Logger.log(adError.toString());
                    }
                });
    }

    public void initialize()
    {
        // The unit IDs are set before any load, and both preloads start only after the SDK reports
        // that initialization is complete.
        this.adUnitIdOne = StringDecoder.decode("", "");
        this.adUnitIdTwo = StringDecoder.decode("", "");
        MyApplication.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(MyApplication.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Logger.log(StringDecoder.decode("", ""));
                        loadAd(getAdUnitId(1), 1);
                        loadAd(getAdUnitId(0), 0);
                    }
                });
            }
        });
    }

    public int showAd(int adType)
    {
        currentAdType = adType;
        // Any type other than 1 uses the second slot, matching getAdUnitId.
        final RewardedAd ad = adType == 1 ? rewardedAdOne : rewardedAdTwo;
        if(ad == null)
        {
            Logger.log(StringDecoder.decode("", ""));
            return 0;
        }
        else
        {
            if(adType == 1)
            {
                String lastTimeForGoogleAd = AppUtils.getSecureString(lastShowTimeKey);
                // If no time has been saved, a decoded default string is parsed instead.
                String timeStr = lastTimeForGoogleAd.length() > 0 ? lastTimeForGoogleAd : StringDecoder.decode("", "");
                long lastTime = Long.parseLong(timeStr);
                long currentTime = System.currentTimeMillis() / 1000;
                // For example, with an interval of 300 and a last show at 1000, a call at 1200
                // gives 200, which is under 300, so it returns 0; at 1300 the difference of 300
                // passes. An ad switch of 0 also blocks, and other types skip both checks.
                if (currentTime - lastTime < CJBridge.googleVideoInterval() || CJBridge.getAdEnable() == 0) {
                    Logger.log(StringDecoder.decode(""
                            , ""));
                    return 0;
                }
            }

            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    Logger.log(StringDecoder.decode("", ""));
                    // The cooldown time is saved when the ad actually appears, not when showAd is
                    // called, so a failed show does not start the cooldown.
                    showStartTime = System.currentTimeMillis() / 1000;
                    if(adType == 1)
                    {
                        long currentTime = System.currentTimeMillis() / 1000;
                        String currentTimeStr = String.valueOf(currentTime);
                        AppUtils.savePreference(lastShowTimeKey, currentTimeStr);
                    }
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    super.onAdDismissedFullScreenContent();
                    Logger.log(StringDecoder.decode("", ""));
                    CJBridge.setEndShowAd();
                    // For example, an ad shown at 100 and rewarded at 131 gives 31, and the reward
                    // counts only if minAdTime is below 31, a reward was earned and both times are
                    // set.
                    int secondsToReward = (int)(earnedTime - showStartTime);
                    Logger.log(StringDecoder.decode("", ""), secondsToReward);
                    if(rewardEarned && showStartTime > 0 && earnedTime > 0 && secondsToReward > CJBridge.minAdTime())
                    {
                        Logger.log(StringDecoder.decode("", ""));
                        // currentAdType is read when this runnable runs, so it reports the most
                        // recently requested type.
                        MyApplication.getActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                CJBridge.adFinish(currentAdType);
                            }
                        });
                    }
                    // The timing fields are cleared after the reload request so the next show
                    // starts from zero.
                    loadAd(getAdUnitId(adType), adType);
                    rewardEarned = false;
                    showStartTime = 0;
                    earnedTime = 0;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                    Logger.log(StringDecoder.decode("", ""));
                    Logger.log(adError.toString());
                    // The failure path reloads the slot but does not reset the timing fields or
                    // report a reward.
                    CJBridge.setEndShowAd();
                    loadAd(getAdUnitId(adType), adType);
                }
            });

            // ad.show runs on the UI thread, and showAd returns 1 before the ad has actually
            // appeared.
            MyApplication.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.show(MyApplication.getActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            Logger.log(StringDecoder.decode(""
                                    , ""));
                            // Recorded in epoch seconds, the same unit as showStartTime, for the
                            // check on dismissal.
                            earnedTime = System.currentTimeMillis() / 1000;
                            rewardEarned = true;
                        }
                    });
                }
            });
            return 1;
        }

    }

}

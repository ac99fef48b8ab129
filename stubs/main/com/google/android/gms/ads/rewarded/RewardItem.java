// Stand-in for AdMob (not served): the reward the viewer earned.
package com.google.android.gms.ads.rewarded;

/**
 * No amount or type here, unlike AdMob's RewardItem.
 */
public interface RewardItem {
}

// Stand-in for AdMob (not served): the state of the ad SDK once initialised.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

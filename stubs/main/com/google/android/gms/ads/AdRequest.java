// Stand-in for AdMob (not served): a request for an ad; it carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The builder takes no settings here.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

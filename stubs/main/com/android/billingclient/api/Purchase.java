// Stand-in for Play billing (not served), answering unpaid: a purchase; none is ever made here.
package com.android.billingclient.api;

/**
 * Abstract here, with no way to build one, unlike the library's concrete Purchase.
 */
public abstract class Purchase {
    public abstract String getPurchaseToken();

    public abstract int getPurchaseState();

    public abstract String getOriginalJson();

    public static class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}

// Stand-in for Play billing (not served), answering unpaid: told how a consumption went.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

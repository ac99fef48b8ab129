// Stand-in for Play billing (not served), answering unpaid: a product on sale.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    /**
     * Only the product id here, unlike Play's ProductDetails, which also has a title, a type and
     * offers.
     */
    public String getProductId() {
        return productId;
    }
}

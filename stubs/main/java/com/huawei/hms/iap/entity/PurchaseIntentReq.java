package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP purchase-intent request. */
public class PurchaseIntentReq {
    /**
     * Stored but never read here; the HMS request also offers getPriceType.
     */
    private int priceType;
    private String productId;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}

package com.huawei.hms.iap.entity;

/**
 * Stand-in for the billing service's product description (HMS In-App Purchases).
 */
public class ProductInfo {

    private final String productId;
    private final int priceType;

    public ProductInfo(String productId, int priceType) {
        this.productId = productId;
        this.priceType = priceType;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }
}

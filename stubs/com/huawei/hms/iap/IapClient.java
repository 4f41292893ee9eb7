package com.huawei.hms.iap;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the billing service's client (HMS In-App Purchases), which is not rebuilt here. It
 * answers unpaid: nothing is owned and no purchase goes through. Only a test's own call to
 * markOwnedForTest makes a product owned.
 */
public class IapClient {

    private static final Set<String> OWNED = new LinkedHashSet<>();

    public static void markOwnedForTest(String productId) {
        OWNED.add(productId);
    }

    public static void clearOwnedForTest() {
        OWNED.clear();
    }

    /** The products asked for; with no store catalogue here, each is named by its id. */
    public List<ProductInfo> obtainProductInfo(int priceType, List<String> productIds) {
        List<ProductInfo> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(new ProductInfo(productId, priceType));
        }
        return products;
    }

    public OwnedPurchasesResult obtainOwnedPurchases(int priceType) {
        return new OwnedPurchasesResult(new ArrayList<>(OWNED));
    }

    /** Whether the purchase was paid: never, as no billing service is here. */
    public boolean createPurchaseIntent(int priceType, String productId) {
        return false;
    }
}

package app.purchase.iap.core.util;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

public class IapHelper {

    /**
     * Whether productId is among the owned purchases; no result owns nothing.
     */
    public static boolean hasPurchased(OwnedPurchasesResult ownedPurchases, String productId) {
        return ownedPurchases != null && ownedPurchases.getItemList().contains(productId);
    }
}

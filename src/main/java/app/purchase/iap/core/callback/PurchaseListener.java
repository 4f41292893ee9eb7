package app.purchase.iap.core.callback;

import android.app.Activity;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;

import java.util.List;

/**
 * A screen that shows what an IapTask learns from the billing client.
 */
public interface PurchaseListener {

    Activity getActivity();

    void onObtainProductList(List<ProductInfo> productInfos);

    void onObtainOwnedPurchases(OwnedPurchasesResult result);
}

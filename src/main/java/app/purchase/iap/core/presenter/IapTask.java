package app.purchase.iap.core.presenter;

import app.purchase.iap.core.callback.ResultCallback;
import app.purchase.iap.core.util.IapHelper;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.List;

/**
 * Asks the billing client for the products and the owned purchases of one price type, keeps the
 * purchases on the presenter, tells its listener, and answers the callback with whether any of
 * the products is owned.
 */
public class IapTask implements Runnable {

    public final IapPresenter presenter;
    public final int type;
    public final List<String> productIds;
    public final ResultCallback callback;

    public IapTask(IapPresenter presenter, int type, List<String> productIds, ResultCallback callback) {
        this.presenter = presenter;
        this.type = type;
        this.productIds = productIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        IapClient client = Iap.getIapClient(presenter.listener.getActivity());
        presenter.listener.onObtainProductList(client.obtainProductInfo(type, productIds));
        OwnedPurchasesResult result = client.obtainOwnedPurchases(type);
        boolean purchased = false;
        for (String productId : productIds) {
            if (IapHelper.hasPurchased(result, productId)) {
                purchased = true;
                break;
            }
        }
        presenter.ownedPurchases = result;
        presenter.cachedResult = purchased;
        presenter.listener.onObtainOwnedPurchases(result);
        callback.onResult(purchased);
    }
}

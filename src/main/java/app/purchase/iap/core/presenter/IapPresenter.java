package app.purchase.iap.core.presenter;

import android.util.Log;

import app.purchase.iap.core.callback.PurchaseListener;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

/**
 * Runs the billing tasks of one screen and keeps what they found.
 */
public class IapPresenter {

    public final PurchaseListener listener;
    /** Whether a product of the last task is owned; null until a task has run. */
    public Boolean cachedResult;
    public OwnedPurchasesResult ownedPurchases;

    public IapPresenter(PurchaseListener listener) {
        this.listener = listener;
    }

    public void executeTask(IapTask task, int type) {
        Log.i("IapPresenter", "executeTask, priceType: " + type);
        task.run();
    }
}

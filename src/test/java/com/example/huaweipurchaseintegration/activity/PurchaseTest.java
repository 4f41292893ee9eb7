/*
 * Tests the purchase screens against a test billing client, whose owned products are set with
 * markOwnedForTest and cleared after each test, and tests the helper that checks whether a product
 * is owned.
 */
package com.example.huaweipurchaseintegration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import app.purchase.iap.core.util.IapHelper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.quanefen.mobtransfer.huawei.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Clears owned products after each test so one test's purchases do not carry into the next.
     */
    @After
    public void unpaid() {
        IapClient.clearOwnedForTest();
    }

    private static String result(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvResult)).getText().toString();
    }

    @Test
    public void hasPurchasedOnlyOwnedProducts() {
        OwnedPurchasesResult owned = new OwnedPurchasesResult(Arrays.asList("vip_month"));
        assertTrue(IapHelper.hasPurchased(owned, "vip_month"));
        assertFalse(IapHelper.hasPurchased(owned, "vip_year"));
        // A null result counts as owning nothing.
        assertFalse(IapHelper.hasPurchased(null, "vip_month"));
    }

    @Test
    public void purchaseScreenListsVipProductsAndShowsTheUnpaidAnswer() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        ListView products = activity.findViewById(R.id.lvProduct);
        // The test client lists two products, with vip_year at position 1.
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("vip_year", products.getAdapter().getItem(1));
        // Tapping row 1 starts a purchase of vip_year; the test client reports it unpaid here, so
        // the unpaid text is shown.
        products.performItemClick(null, 1, 1);
        assertEquals("未支付，购买未完成", result(activity));
    }

    @Test
    public void vipPageShowsWhetherTheUserIsVip() {
        // Each screen runs its task in onCreate, so a fresh activity is built after vip_month is
        // marked in order to see the changed answer; one owned id is enough.
        assertEquals("您还不是VIP", result(Robolectric.buildActivity(ReadAc.class).setup().get()));
        IapClient.markOwnedForTest("vip_month");
        assertEquals("您已是VIP", result(Robolectric.buildActivity(ReadAc.class).setup().get()));
    }
}

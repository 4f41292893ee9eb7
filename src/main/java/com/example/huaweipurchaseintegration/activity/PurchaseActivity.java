/*
 * Runs the VIP purchase screen. In onCreate it runs one IapTask for price type 2 over the two VIP
 * ids, and executeTask calls run directly, so the task fills products through onObtainProductList
 * and sets the result text through the callback before it returns. Only then is the list built
 * from products, and a tapped row starts that product's purchase. ReadAc and ReceiveActivity also
 * call showTitle for their title bar.
 */
package com.example.huaweipurchaseintegration.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.purchase.iap.core.callback.PurchaseListener;
import app.purchase.iap.core.callback.ResultCallback;
import app.purchase.iap.core.presenter.IapPresenter;
import app.purchase.iap.core.presenter.IapTask;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.quanefen.mobtransfer.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the VIP subscriptions from the billing client; a tap starts that product's purchase.
 */
public class PurchaseActivity extends AppCompatActivity implements PurchaseListener {

    /**
     * Both the purchase screen and ReadAc query these ids, and IapTask counts the user as owning
     * if any one of them is owned.
     */
    public static final List<String> VIP_PRODUCT_IDS = Arrays.asList("vip_month", "vip_year");

    /**
     * onObtainProductList replaces this list rather than adding to it, and list row positions
     * index straight into it.
     */
    public List<ProductInfo> products = new ArrayList<>();
    public TextView resultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        showTitle(this, "开通VIP");
        // Must be found before the task runs, because the callback writes to it while executeTask
        // is still running.
        resultText = findViewById(R.id.tvResult);

        IapPresenter presenter = new IapPresenter(this);
        // Price type 2 goes to both the task and executeTask, but only the task's copy reaches the
        // billing client; executeTask just logs it.
        presenter.executeTask(new IapTask(presenter, 2, VIP_PRODUCT_IDS, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                resultText.setText((Boolean) data ? "您已是VIP" : "请选择要开通的VIP");
            }
        }), 2);

        // By now executeTask has returned and products holds the client's list, so the adapter
        // gets one row per product in the client's order; the test expects two rows with vip_year
        // second.
        ListView listView = findViewById(R.id.lvProduct);
        List<String> names = new ArrayList<>();
        for (ProductInfo product : products) {
            names.add(product.getProductId());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes products directly, which works because names was built from
                // products in the same order.
                ProductInfo product = products.get(position);
                boolean paid = Iap.getIapClient(PurchaseActivity.this)
                        .createPurchaseIntent(product.getPriceType(), product.getProductId());
                // Shows the boolean returned by createPurchaseIntent; in the test client's unpaid
                // state this is false, so the unpaid text appears.
                resultText.setText(paid ? "购买成功" : "未支付，购买未完成");
            }
        });
    }

    /** The title bar of the purchase screens: a title and a back arrow that closes the screen. */
    public static void showTitle(final Activity activity, String title) {
        // Expects the activity's layout to contain ivLeft and tvTitle, since the views found here
        // are used without a null check.
        ImageView back = activity.findViewById(R.id.ivLeft);
        back.setImageResource(R.mipmap.fanhui3x);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        ((TextView) activity.findViewById(R.id.tvTitle)).setText(title);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onObtainProductList(List<ProductInfo> productInfos) {
        // Keeps the client's list itself, replacing the empty list the field starts with.
        products = productInfos;
    }

    /**
     * Left empty because the owned answer reaches this screen through the task's callback instead.
     */
    @Override
    public void onObtainOwnedPurchases(OwnedPurchasesResult result) {
    }
}

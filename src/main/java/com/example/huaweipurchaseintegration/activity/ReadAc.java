/*
 * Shows whether the user owns any VIP product. It reuses the purchase layout and title bar, runs
 * one IapTask over PurchaseActivity's ids for price type 2, and sets the result text from the
 * task's Boolean answer. The product-list and owned-purchase callbacks stay empty because only
 * that answer is shown.
 */
package com.example.huaweipurchaseintegration.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.purchase.iap.core.callback.PurchaseListener;
import app.purchase.iap.core.callback.ResultCallback;
import app.purchase.iap.core.presenter.IapPresenter;
import app.purchase.iap.core.presenter.IapTask;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.quanefen.mobtransfer.huawei.R;

import java.util.List;

/**
 * Reads the owned purchases and shows whether the user is VIP.
 */
public class ReadAc extends AppCompatActivity implements PurchaseListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        PurchaseActivity.showTitle(this, "VIP");
        // Declared final so the anonymous callback can capture it; the task calls back before
        // executeTask returns, so the view must already be found.
        final TextView resultText = findViewById(R.id.tvResult);

        IapPresenter presenter = new IapPresenter(this);
        // Uses the same ids and price type as the purchase screen, so both screens give the same
        // owned answer.
        presenter.executeTask(new IapTask(presenter, 2, PurchaseActivity.VIP_PRODUCT_IDS, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                resultText.setText((Boolean) data ? "您已是VIP" : "您还不是VIP");
            }
        }), 2);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onObtainProductList(List<ProductInfo> productInfos) {
    }

    @Override
    public void onObtainOwnedPurchases(OwnedPurchasesResult result) {
    }
}

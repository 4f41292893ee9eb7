package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Stand-in for the billing service's answer on owned purchases (HMS In-App Purchases).
 */
public class OwnedPurchasesResult {

    private final List<String> itemList;

    public OwnedPurchasesResult(List<String> itemList) {
        this.itemList = itemList;
    }

    /** The ids of the owned products. */
    public List<String> getItemList() {
        return itemList;
    }
}

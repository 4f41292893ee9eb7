package com.huawei.updatesdk.service.a;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

/**
 * Stand-in for the store's update request (HMS update SDK). There is no store here: the answer is
 * whatever a test's own call put in storeAnswer, else no update.
 */
public class c_2 {

    public static ApkUpgradeInfo storeAnswer;

    public final String packageName;

    public c_2(String packageName) {
        this.packageName = packageName;
    }

    /** Asks the store for an update of packageName. */
    public ApkUpgradeInfo a() {
        return storeAnswer;
    }
}

package com.huawei.updatesdk.a.b.d.a;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

/**
 * Stand-in for the store task's callback (HMS update SDK): gets the update found, or null.
 */
public interface a_2 {

    void a(ApkUpgradeInfo info);
}

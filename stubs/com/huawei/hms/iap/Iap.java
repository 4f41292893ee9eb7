package com.huawei.hms.iap;

import android.app.Activity;

/**
 * Stand-in for the billing service (HMS In-App Purchases), which is not rebuilt here: see IapClient.
 */
public class Iap {

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}

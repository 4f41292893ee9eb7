package com.huawei.hms.jos;

import android.app.Activity;

/**
 * Stand-in for the app store's client SDK (HMS JOS); the store itself is not rebuilt here.
 */
public class JosApps {

    public static JosAppsClient getJosAppsClient(Activity activity, Object authHuaweiId) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}

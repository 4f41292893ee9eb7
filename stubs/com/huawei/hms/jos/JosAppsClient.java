package com.huawei.hms.jos;

import android.util.Log;

/**
 * Stand-in for the app store's client (HMS JOS): with no store here, init only logs.
 */
public class JosAppsClient {

    public void init() {
        Log.i("JosAppsClient", "init");
    }
}

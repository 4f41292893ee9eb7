package com.huawei.updatesdk.a.a.b.a.a;

import android.util.Log;

/**
 * Stand-in for the store SDK's logger (HMS update SDK).
 */
public class a_2 {

    public static void a(String tag, String message) {
        Log.i(tag, message);
    }
}

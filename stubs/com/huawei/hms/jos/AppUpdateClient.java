package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.a.b.d.a.a_2;
import com.huawei.updatesdk.service.a.c_2;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Stand-in for the app store's update client (HMS JOS). The check runs as a store task through
 * com.huawei.updatesdk.service.d.a.c_2; with no store here it finds no update, unless a test's
 * own call puts one in c_2.storeAnswer.
 */
public class AppUpdateClient {

    public static final int HAS_UPGRADE_INFO = 7;
    public static final int NO_UPGRADE_INFO = 3;

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        com.huawei.updatesdk.service.d.a.c_2.a(new c_2(context.getPackageName()), new a_2() {
            @Override
            public void a(ApkUpgradeInfo info) {
                Intent intent = new Intent();
                intent.putExtra("status", info != null ? HAS_UPGRADE_INFO : NO_UPGRADE_INFO);
                intent.putExtra("updatesdk_update_info", info);
                callBack.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(info.getVersion_())
                .setCancelable(!forceUpdate)
                .setNegativeButton("取消", null)
                .show();
    }
}

package com.huawei.updatesdk.a.b.d;

import android.os.AsyncTask;

import com.huawei.updatesdk.a.b.d.a.a_2;
import com.huawei.updatesdk.service.a.c_2;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.util.concurrent.Executor;

/**
 * Stand-in for the store task (HMS update SDK): asks the store in the background and hands the
 * answer to its callback on the main thread.
 */
public class b_2 extends AsyncTask<Void, Void, ApkUpgradeInfo> {

    public final c_2 request;
    public final a_2 callback;

    public b_2(c_2 request, a_2 callback) {
        this.request = request;
        this.callback = callback;
    }

    /** Records this task with the others, then runs it on executor. */
    public void a(Executor executor) {
        com.huawei.updatesdk.service.d.a.c_2.a(this);
        executeOnExecutor(executor);
    }

    @Override
    protected ApkUpgradeInfo doInBackground(Void... voids) {
        return request.a();
    }

    @Override
    protected void onPostExecute(ApkUpgradeInfo info) {
        callback.a(info);
    }
}

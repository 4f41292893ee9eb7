/*
 * Creates a task from a request and a callback, logs the active and total task counts of the
 * shared d.a, then passes d.a to the task's a method. A separate static list of AsyncTask
 * instances is kept. Finished or cancelled entries are pruned from it each time one is added.
 */
package com.huawei.updatesdk.service.d.a;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    /**
     * Shared by every caller with no locking, and a() hands out this same list object.
     */
    public static List<AsyncTask> a = new ArrayList<>();

    public static com.huawei.updatesdk.a.b.d.b_2 a(com.huawei.updatesdk.service.a.c_2 request,
            com.huawei.updatesdk.a.b.d.a.a_2 callback) {
        com.huawei.updatesdk.a.b.d.b_2 task = new com.huawei.updatesdk.a.b.d.b_2(request, callback);
        a(task, request);
        return task;
    }

    public static List<AsyncTask> a() {
        return a;
    }

    // Drops finished or cancelled tasks, then records the new one
    public static void a(AsyncTask asyncTask) {
        // Walks from the end so each removal does not shift the entries still to be checked.
        for (int size = a.size() - 1; size >= 0; size--) {
            AsyncTask existing = a.get(size);
            if (existing.getStatus() == AsyncTask.Status.FINISHED || existing.isCancelled()) {
                a.remove(existing);
            }
        }
        a.add(asyncTask);
    }

    public static void a(com.huawei.updatesdk.a.b.d.b_2 task, com.huawei.updatesdk.service.a.c_2 request) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("executeTask, ActiveCount:");
        stringBuilder.append(d.a.getActiveCount());
        stringBuilder.append(", TaskCount:");
        stringBuilder.append(d.a.getTaskCount());
        com.huawei.updatesdk.a.a.b.a.a.a_2.a("StoreAgent", stringBuilder.toString());
        task.a(d.a);
    }
}

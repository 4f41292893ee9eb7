/*
 * Tests how MainActivity starts: a UMConfigure log entry, the permissions it requests, tab
 * switching between the transfer and picture fragments, the status bar spacer, and the update
 * check that runs through recorded store tasks. The task record is emptied before each test and
 * the stubbed store answer is reset after it, so each test starts with no recorded tasks and no
 * stubbed answer.
 */
package com.quanefen.mobtransfer.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.imagemanager.ImageManagerFragment;
import app.transfer.TransferFragment;

import com.huawei.updatesdk.a.b.d.b_2;
import com.huawei.updatesdk.service.a.c_2;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void noStoreTasks() {
        // Empties the task list that the tests later count and wait on, so counts start from zero
        // in each test.
        com.huawei.updatesdk.service.d.a.c_2.a().clear();
    }

    @After
    public void noUpdate() {
        // Resets the stubbed store answer so a later test does not receive it.
        c_2.storeAnswer = null;
    }

    @Test
    public void startsWithTransferTabAndSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").size() > 0);
        // The activity must request exactly its own permissions array, in the same order.
        assertEquals(Arrays.asList(activity.permissions),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(current(activity) instanceof TransferFragment);
        // Two rounds check that switching works more than once; idling after each click lets the
        // fragment transaction commit before the check.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.ivKit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(current(activity) instanceof ImageManagerFragment);
            assertTrue(activity.findViewById(R.id.tvVip).isShown());
            activity.findViewById(R.id.ivTransfer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(current(activity) instanceof TransferFragment);
            assertTrue(activity.findViewById(R.id.tvSend).isShown());
        }
    }

    @Test
    public void statusBarViewTakesTheStatusBarsHeight() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The spacer is found as the first child of the fragment container's parent.
        View statusBar = ((ViewGroup) activity.findViewById(R.id.fgLayout).getParent()).getChildAt(0);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(statusBar instanceof StatusBarView);
        assertTrue(statusBar.getHeight() > 0);
        // Its height must equal the platform's status_bar_height dimension, which is looked up by
        // name in the android package.
        assertEquals(activity.getResources().getDimensionPixelSize(id), statusBar.getHeight());
    }

    @Test
    public void updateCheckReachesUpdateCallbackThroughStoreTask() throws Exception {
        // With no stubbed answer, the test expects status 3 in the log and no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitStoreTasks();
        assertEquals(1, com.huawei.updatesdk.service.d.a.c_2.a().size());
        assertTrue(logged("onUpdateInfo status: 3"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // A stubbed answer with version 2.0 must lead to status 7 in the log and a dialog whose
        // message is that version string.
        c_2.storeAnswer = new ApkUpgradeInfo("2.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitStoreTasks();
        assertTrue(logged("onUpdateInfo status: 7"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2.0", shadowOf(dialog).getMessage().toString());
        // the first, finished check was dropped when the second was recorded
        assertEquals(1, com.huawei.updatesdk.service.d.a.c_2.a().size());
    }

    @Test
    public void storeTaskRecordDropsFinishedAndCancelledTasks() {
        // This task is cancelled before it is recorded, so the record must keep only the pending
        // task.
        AsyncTask cancelled = new b_2(new c_2("p"), null);
        cancelled.cancel(false);
        AsyncTask pending = new b_2(new c_2("p"), null);
        com.huawei.updatesdk.service.d.a.c_2.a(cancelled);
        com.huawei.updatesdk.service.d.a.c_2.a(pending);
        assertEquals(Arrays.asList(pending), com.huawei.updatesdk.service.d.a.c_2.a());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // Matched by prefix because the logged message may carry more text after the status.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until every recorded task has finished, idling the main looper between checks so that
     * posted results run.
     */
    private static void awaitStoreTasks() throws Exception {
        TestData.await(() -> {
            for (AsyncTask task : com.huawei.updatesdk.service.d.a.c_2.a()) {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    return false;
                }
            }
            return true;
        });
    }

    private static Fragment current(MainActivity activity) {
        // The fragment currently in the container shows which tab is active.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fgLayout);
    }
}

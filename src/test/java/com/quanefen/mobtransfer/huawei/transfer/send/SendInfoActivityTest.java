/*
 * Tests SendInfoActivity's send screen. The areas covered are loading contacts, pictures and
 * videos from seeded providers, the selection counts, the total size and time labels, the three
 * pickers returning their choices, the send gate, permission results and size formatting.
 * loadedSendScreenController seeds the providers, builds the activity and polls until background
 * loading has settled, and the hotspot tests reuse it. Each test begins unpaid and with no
 * HotspotManager, so the gate's purchase branch and a fresh hotspot manager are what a test sees
 * unless it changes them.
 */
package com.quanefen.mobtransfer.huawei.transfer.send;

import static com.quanefen.mobtransfer.huawei.TestData.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.hotspot.HotspotManager;

import com.example.huaweipurchaseintegration.activity.PurchaseActivity;
import com.huawei.hms.iap.IapClient;
import com.quanefen.mobtransfer.huawei.R;
import com.quanefen.mobtransfer.huawei.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendInfoActivityTest {

    @Before
    public void unpaidAndNoHotspot() {
        // Ownership and the shared HotspotManager are static, so without this reset state from one
        // test would reach the next.
        IapClient.clearOwnedForTest();
        HotspotManager.instance = null;
    }

    /**
     * 6 × 1024 × 1024 = 6,291,456 bytes. With the video checked, the total reads 6.0MB because the
     * few KB of pictures and contacts vanish at one decimal place.
     */
    static final int VIDEO_SIZE = 6 * 1024 * 1024;

    /** Two contacts (one with two phones and a nickname), two pictures, one video. */
    public static SendInfoActivity loadedSendScreen() throws Exception {
        return loadedSendScreenController().get();
    }

    public static ActivityController<SendInfoActivity> loadedSendScreenController() throws Exception {
        // Permissions are granted before the providers are seeded and the activity is built, so
        // its first load can read contacts and media.
        TestData.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestData.contactsProvider();
        TestData.mediaProvider();
        // Alice has nickname Al and two numbers written with spaces and dashes. The loaded phones
        // come back digits only, for example [13800000001, 13900000002].
        TestData.contact("Alice", "Al", "138-0000 0001", "139 0000 0002");
        TestData.contact("Bob", null, "137-0000-0003");
        TestData.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "a.jpg", 1000);
        TestData.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "b.jpg", 2000);
        TestData.media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "v.mp4", VIDEO_SIZE);
        ActivityController<SendInfoActivity> controller = Robolectric.buildActivity(SendInfoActivity.class).setup();
        SendInfoActivity activity = controller.get();
        // setup() returns before background loading ends, so this polls until the loading flag
        // clears and the video count reads 1/1.
        await(() -> !activity.loading && "1/1".equals(text(activity, R.id.tvSelectVideo)));
        return controller;
    }

    /**
     * Reads a TextView's current text by id; a wrong id or a non-TextView fails with an exception.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsContactsPicturesAndVideosAndCountsTheSelection() throws Exception {
        SendInfoActivity activity = loadedSendScreen();
        assertEquals("2/2", text(activity, R.id.tvSelectContact));
        assertEquals("2/2", text(activity, R.id.tvSelectImg));
        // note holds the nickname, and the phones list holds the digits-only numbers.
        assertEquals("Al", activity.allContacts.get(0).note);
        assertEquals("[13800000001, 13900000002]", activity.allContacts.get(0).phones.toString());

        // Unchecking videos drops the total to 4.9KB and the estimate to 0秒. Rechecking adds the 6
        // MiB video back, giving 6.0MB and 2秒.
        activity.videoCheck.performClick();
        assertEquals("4.9KB", text(activity, R.id.tvFileSize));
        assertEquals("0秒", text(activity, R.id.tvTime));
        activity.videoCheck.performClick();
        assertEquals("6.0MB", text(activity, R.id.tvFileSize));
        assertEquals("2秒", text(activity, R.id.tvTime));
    }

    @Test
    public void contactPickerReturnsTheSelection() throws Exception {
        SendInfoActivity activity = loadedSendScreen();
        activity.findViewById(R.id.rlContact).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The picker is built from the exact intent the send screen started, so it sees the same
        // contacts and extras.
        ContactActivity picker = Robolectric.buildActivity(ContactActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.lvContact);
        assertEquals(2, list.getAdapter().getCount());
        View bob = list.getAdapter().getView(1, null, list);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.tvName)).getText().toString());
        // tvRight toggles select-all. With one of two contacts checked, the first tap clears the
        // selection to 0 and the second selects both.
        bob.findViewById(R.id.cbContactItem).performClick();
        picker.findViewById(R.id.tvRight).performClick();
        assertEquals(0, picker.selectedContacts.size());
        picker.findViewById(R.id.tvRight).performClick();
        assertEquals(2, picker.selectedContacts.size());
        View alice = list.getAdapter().getView(0, null, list);
        // A contact with several numbers shows their count instead of a number. Unchecking Alice
        // leaves only Bob, and the back press delivers that selection.
        assertEquals("该联系人共2个电话号码", ((TextView) alice.findViewById(R.id.tvPhone)).getText().toString());
        alice.findViewById(R.id.cbContactItem).performClick();
        picker.onBackPressed();

        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("1/2", text(activity, R.id.tvSelectContact));
        assertEquals("Bob", activity.selectedContacts.get(0).name);
        // Only Bob is selected now, yet the size stays 6.0MB because the video still dominates.
        assertEquals("6.0MB", text(activity, R.id.tvFileSize));
    }

    @Test
    public void pictureAndVideoPickersReturnTheirSelection() throws Exception {
        SendInfoActivity activity = loadedSendScreen();
        activity.findViewById(R.id.rlImage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ImageActivity pictures = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
        assertEquals("图片", text(pictures, R.id.tvTitle));
        GridView grid = pictures.findViewById(R.id.gvImage);
        View first = grid.getAdapter().getView(0, null, grid);
        // Picture rows hide the play icon and video rows show it, even though both pickers are
        // ImageActivity.
        assertEquals(View.GONE, first.findViewById(R.id.iv_play).getVisibility());
        first.findViewById(R.id.cbox).performClick();
        // Unchecking the first picture and leaving with ivLeft returns the selection, so one of
        // two pictures remains.
        pictures.findViewById(R.id.ivLeft).performClick();
        shadowOf(activity).receiveResult(started, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertEquals("1/2", text(activity, R.id.tvSelectImg));

        activity.findViewById(R.id.rlVideo).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        ImageActivity videos = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
        assertEquals("视频", text(videos, R.id.tvTitle));
        grid = videos.findViewById(R.id.gvImage);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_play).getVisibility());
        // With the single video selected, tvRight clears it, so the count reads 0/1 and the total
        // falls to 4.0KB.
        videos.findViewById(R.id.tvRight).performClick();
        videos.onBackPressed();
        shadowOf(activity).receiveResult(started, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        assertEquals("0/1", text(activity, R.id.tvSelectVideo));
        assertEquals("4.0KB", text(activity, R.id.tvFileSize));
    }

    @Test
    public void sendGateChecksSelectionNetworkAndVip() throws Exception {
        // This activity was set up without seeded media or awaited loading, and the test expects
        // it to refuse to send with the select-files toast.
        SendInfoActivity empty = Robolectric.buildActivity(SendInfoActivity.class).setup().get();
        empty.findViewById(R.id.tvSend).performClick();
        assertEquals("请选择要传输的文件", ShadowToast.getTextOfLatestToast());

        SendInfoActivity activity = loadedSendScreen();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network triggers the network toast. The saved network is restored
        // afterwards so the next tap reaches the later checks.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tvSend).performClick();
        assertEquals("请检测网络是否可用！", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.tvSend).performClick();
        // The second MobclickAgent log line must start with "event FCEvent1". After it, an unpaid
        // user is sent to PurchaseActivity.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(1).msg.startsWith("event FCEvent1"));
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the yearly product is owned, no purchase screen opens, and Wi-Fi that was on before
        // the tap is found off after it.
        IapClient.markOwnedForTest("vip_year");
        WifiManager wifi = activity.hotspotManager.wifiManager;
        wifi.setWifiEnabled(true);
        activity.findViewById(R.id.tvSend).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void storageGrantedOnRequestLoadsPicturesAndVideos() throws Exception {
        TestData.mediaProvider();
        TestData.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "a.jpg", 1000);
        SendInfoActivity activity = Robolectric.buildActivity(SendInfoActivity.class).setup().get();
        TestData.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 2 with storagePermissions granted makes the activity reload media. The
        // permission is granted in the shadow first so that reload can read the provider, which
        // yields one picture and no videos.
        activity.onRequestPermissionsResult(2, activity.storagePermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> "1/1".equals(text(activity, R.id.tvSelectImg)) && "0/0".equals(text(activity, R.id.tvSelectVideo)));
    }

    @Test
    public void contactPickerWaitsForLoading() {
        SendInfoActivity activity = Robolectric.buildActivity(SendInfoActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        // No await follows setup, so loading is still running and the contact picker is refused
        // with the wait toast.
        activity.findViewById(R.id.rlContact).performClick();
        assertEquals("正在加载，请稍等", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionShowsTheDenialDialog() {
        SendInfoActivity activity = Robolectric.buildActivity(SendInfoActivity.class).setup().get();
        // Request code 1 with the first of contactPermissions denied shows a dialog naming
        // READ_CONTACTS. The negative button, after idling, gives the cancel toast.
        activity.onRequestPermissionsResult(1, activity.contactPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(Manifest.permission.READ_CONTACTS));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatTotalSizeStepsUnitsAndCountsOnlyCheckedBoxes() {
        SendInfoActivity activity = Robolectric.buildActivity(SendInfoActivity.class).setup().get();
        // Units step by 1024: 1023 stays "1023B", 1536 = 1.5 × 1024 gives 1.5KB, 1572864 = 1.5 ×
        // 1024² gives 1.5MB, and 1610612736 = 1.5 × 1024³ gives 1.5GB.
        activity.selectedImageSize = 1023;
        assertEquals("1023B", activity.formatTotalSize());
        activity.selectedImageSize = 1536;
        assertEquals("1.5KB", activity.formatTotalSize());
        activity.selectedImageSize = 1572864;
        assertEquals("1.5MB", activity.formatTotalSize());
        activity.selectedImageSize = 1610612736L;
        assertEquals("1.5GB", activity.formatTotalSize());
        // 1,610,612,736 bytes shown as 512秒 fits a rate of 3 MiB per second, which also turns 6
        // MiB into the 2秒 seen earlier.
        assertEquals("512秒", text(activity, R.id.tvTime));
        // Only checked categories count. Unchecking pictures leaves just the 1024-byte video,
        // 1.0KB, and unchecking videos too leaves 0B; setChecked alone refreshes the label.
        activity.selectedVideoSize = 1024;
        activity.imageCheck.setChecked(false);
        assertEquals("1.0KB", text(activity, R.id.tvFileSize));
        activity.videoCheck.setChecked(false);
        assertEquals("0B", text(activity, R.id.tvFileSize));
    }
}

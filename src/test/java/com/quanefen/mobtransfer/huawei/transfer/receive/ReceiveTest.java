package com.quanefen.mobtransfer.huawei.transfer.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import app.hotspot.HotspotManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.hms.iap.IapClient;
import com.quanefen.mobtransfer.huawei.MainActivity;
import com.quanefen.mobtransfer.huawei.R;
import com.quanefen.mobtransfer.huawei.TestData;
import com.quanefen.mobtransfer.huawei.transfer.send.HotspotSendTest;
import com.quanefen.mobtransfer.huawei.transfer.send.SendInfoActivity;
import com.quanefen.mobtransfer.huawei.transfer.send.SendInfoActivityTest;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

    /**
     * The four permissions are granted before setup() takes MainActivity through create, start and
     * resume, so the activity already holds them when it is built.
     */
    private static MainActivity transferTab() {
        TestData.grant(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps tvReceive, lets the scanner stand-in read its frame and hands its result back. */
    private static void scan(MainActivity main) {
        // Clearing first makes getNextStartedActivity return the scanner intent from this click,
        // not an activity queued during setup.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tvReceive).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The scanner is built from the exact intent MainActivity started. Its result code and
        // data are then handed back through receiveResult, as if it had finished on a device.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Idling the main looper runs the work MainActivity posted while handling the result, so
        // the toasts and dialogs that follow are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a QR code of text in front of the scanner stand-in's camera. */
    private static void cameraSees(MainActivity main, String text) throws Exception {
        // ZXing encodes the text into a 300 by 300 matrix. Each set module becomes an opaque black
        // pixel and each unset one an opaque white pixel, which gives a plain two-tone image.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // The frame is saved as a lossless PNG under CaptureActivity.FRAME_FILE in the app's
        // external files directory, where the scanner reads it.
        File file = new File(main.getExternalFilesDir(null), CaptureActivity.FRAME_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Scans the sender's code and plays the device joining its Wi-Fi, up to the "connected" toast. */
    private static void scanAndConnect(MainActivity main) throws Exception {
        cameraSees(main, "Share_1psw:key12345ip:127.0.0.1");
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(WifiManager.class);
        // Wi-Fi starts off, so the assert after scan shows that scanning turned it on before
        // adding the network.
        wifi.setWifiEnabled(false);
        scan(main);
        assertTrue(wifi.isWifiEnabled());
        // The configured SSID carries literal double quotes, the form WifiConfiguration uses for a
        // text SSID.
        assertEquals("\"Share_1\"", wifi.getConfiguredNetworks().get(0).SSID);

        // the device reports the connection
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection receiver reports success only when the current connection's SSID matches
        // the network it added, so this SSID must equal the scanned one.
        shadowOf(info).setSSID("Share_1");
        shadowOf(wifi).setConnectionInfo(info);
        // The broadcast carries a CONNECTED Wi-Fi NetworkInfo, because the receiver ignores
        // intents whose info is missing or not connected.
        main.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        // The broadcast is delivered on the main looper, so idling is needed before the toast
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanJoinsTheHotspotAndOpensReceiveActivity() throws Exception {
        MainActivity main = transferTab();
        scanAndConnect(main);
        // Four seconds of idle time lets the delayed launch of ReceiveActivity run. It is started
        // with the address taken from the QR text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent receive = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiveActivity.class.getName(), receive.getComponent().getClassName());
        assertEquals("127.0.0.1", receive.getStringExtra("ipAddress"));
    }

    @Test
    public void leavingTheTabDuringTheWaitStartsNothing() throws Exception {
        MainActivity main = transferTab();
        scanAndConnect(main);
        // Tapping ivKit leaves the transfer tab inside that wait. The test then expects the
        // pending launch to be dropped and the dialog to be hidden.
        main.findViewById(R.id.ivKit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void foreignQrCodeToastsAndJoinsNothing() throws Exception {
        MainActivity main = transferTab();
        // A URL lacks the sender's layout, so the expected result is a toast asking for the
        // sender's code and no dialog at all.
        cameraSees(main, "https://127.0.0.1/");
        scan(main);
        assertEquals("请扫描发送方的二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancelledScanDoesNothing() {
        MainActivity main = transferTab();
        // No cameraSees call comes before this scan, so the scanner has no frame to read. The test
        // expects no started activity and no toast.
        scan(main);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void receivesVideosWhenContactsAndPicturesAreUnchecked() throws Exception {
        // Marking the yearly product owned lets the send screen take the hotspot path. Nulling
        // HotspotManager.instance keeps a manager from an earlier test from being reused.
        IapClient.markOwnedForTest("vip_year");
        HotspotManager.instance = null;
        ActivityController<SendInfoActivity> sender = SendInfoActivityTest.loadedSendScreenController();
        sender.get().contactCheck.setChecked(false);
        sender.get().imageCheck.setChecked(false);
        HotspotSendTest.sendWithHotspot(sender.get());
        HotspotSendTest.receive();
        // Only the phone's own Alice and Bob remain, because contacts were unchecked before
        // sending; with contacts sent, HotspotSendTest counts four.
        assertEquals(2, TestData.column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID).size());
        HotspotSendTest.assertReceived(sender.get().allVideos, Environment.DIRECTORY_MOVIES);
        // With pictures unchecked, the public Pictures folder stays empty.
        assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        // Destroying the sender closes its hotspot and frees the port, and clearing ownership
        // stops the purchase state from leaking into later tests.
        sender.destroy();
        IapClient.clearOwnedForTest();
    }

    @Test
    public void refusedConnectionToastsAndFinishes() throws Exception {
        TestData.contactsProvider();
        HotspotSendTest.receive();
        assertEquals("连接失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}

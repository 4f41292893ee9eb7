package com.quanefen.mobtransfer.huawei.transfer.receive;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

    private static MainActivity transferTab() {
        TestData.grant(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps tvReceive, lets the scanner stand-in read its frame and hands its result back. */
    private static void scan(MainActivity main) {
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tvReceive).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanJoinsTheHotspotAndOpensReceiveActivity() throws Exception {
        MainActivity main = transferTab();
        BitMatrix matrix = new MultiFormatWriter().encode("Share_1psw:key12345ip:127.0.0.1", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(main.getExternalFilesDir(null), CaptureActivity.FRAME_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        scan(main);
        assertTrue(wifi.isWifiEnabled());
        assertEquals("\"Share_1\"", wifi.getConfiguredNetworks().get(0).SSID);

        // the device reports the connection
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Share_1");
        shadowOf(wifi).setConnectionInfo(info);
        main.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent receive = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiveActivity.class.getName(), receive.getComponent().getClassName());
        assertEquals("127.0.0.1", receive.getStringExtra("ipAddress"));
    }

    @Test
    public void cancelledScanDoesNothing() {
        MainActivity main = transferTab();
        scan(main);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void receivesVideosWhenContactsAndPicturesAreUnchecked() throws Exception {
        IapClient.markOwnedForTest("vip_year");
        HotspotManager.instance = null;
        ActivityController<SendInfoActivity> sender = SendInfoActivityTest.loadedSendScreenController();
        sender.get().contactCheck.setChecked(false);
        sender.get().imageCheck.setChecked(false);
        HotspotSendTest.sendWithHotspot(sender.get());
        HotspotSendTest.receive();
        assertEquals(2, TestData.column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID).size());
        HotspotSendTest.assertReceived(sender.get().allVideos, Environment.DIRECTORY_MOVIES);
        assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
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

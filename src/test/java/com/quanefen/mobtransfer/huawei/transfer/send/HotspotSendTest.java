package com.quanefen.mobtransfer.huawei.transfer.send;

import static com.quanefen.mobtransfer.huawei.TestData.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.IWifiManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;

import app.hotspot.HotspotManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.iap.IapClient;
import com.quanefen.mobtransfer.huawei.R;
import com.quanefen.mobtransfer.huawei.TestData;
import com.quanefen.mobtransfer.huawei.transfer.receive.ReceiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HotspotSendTest {

    @Before
    public void vip() {
        // An unpaid user is sent to the purchase screen instead of starting a hotspot, so each
        // test begins owning the monthly product and with no manager carried over.
        IapClient.markOwnedForTest("vip_month");
        HotspotManager.instance = null;
    }

    /** Taps send on a VIP's loaded send screen and plays the device starting the hotspot. */
    public static SendInfoActivity sendWithHotspot(SendInfoActivity activity) throws Exception {
        // The click requests a local-only hotspot, which is what registers the callback proxy read
        // below. onHotspotStarted cannot be invoked before that.
        activity.findViewById(R.id.tvSend).performClick();
        Object proxy = proxy(activity);
        // onHotspotStarted is not public, hence getDeclaredMethod and setAccessible. It receives
        // SSID AndroidShare_1234 and WPA2 key key12345, the values that later appear at the start
        // of the QR text.
        Method started = proxy.getClass().getDeclaredMethod("onHotspotStarted", SoftApConfiguration.class);
        started.setAccessible(true);
        started.invoke(proxy, new SoftApConfiguration.Builder().setSsid("AndroidShare_1234")
                .setPassphrase("key12345", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());
        // Idling runs the work the callback posted to the main looper, such as showing the QR
        // dialog, before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The framework's go-between for the hotspot callback, which a test calls as the device would. */
    private static Object proxy(SendInfoActivity activity) throws Exception {
        // The proxy is read from the WifiManager instance held by HotspotManager, so the hotspot
        // request must have gone through that same instance.
        Field field = WifiManager.class.getDeclaredField("mLOHSCallbackProxy");
        field.setAccessible(true);
        return field.get(activity.hotspotManager.wifiManager);
    }

    /** ReceiveActivity pulling from this machine's 127.0.0.1:8999, awaited until it finishes. */
    public static ReceiveActivity receive() throws Exception {
        Intent intent = new Intent().putExtra("ipAddress", "127.0.0.1");
        final ReceiveActivity receiver = Robolectric.buildActivity(ReceiveActivity.class, intent).setup().get();
        // await polls until isFinishing is true, so this returns only once the receiver has
        // stopped, whether the pull succeeded or failed.
        await(receiver::isFinishing);
        return receiver;
    }

    @Test
    public void vipSendShowsTheQrCodeAndServesContactsAndPictures() throws Exception {
        ActivityController<SendInfoActivity> controller = SendInfoActivityTest.loadedSendScreenController();
        SendInfoActivity activity = controller.get();
        // With videos unchecked, only contacts and pictures are served; the absence of v.mp4 from
        // Movies below confirms it.
        activity.videoCheck.setChecked(false);
        sendWithHotspot(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The QR bitmap is taken from the dialog's ImageView and decoded from its ARGB pixels with
        // ZXing. Only the prefix is asserted because the "ip:" address depends on the host.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("AndroidShare_1234psw:key12345ip:"));
        // tvClose must hide the dialog.
        dialog.findViewById(R.id.tvClose).performClick();
        assertTrue(!dialog.isShowing());

        receive();
        // the phone's own two contacts, and the two received
        assertEquals(Arrays.asList("Alice", "Alice", "Bob", "Bob"),
                TestData.column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
        // Each original number appears twice: once as entered, from the phone's own contacts, and
        // once digits only, from the received copies. This matches the digits-only phones the
        // sender loads.
        assertEquals(Arrays.asList("137-0000-0003", "13700000003", "138-0000 0001", "13800000001", "139 0000 0002", "13900000002"),
                TestData.column(Phone.CONTENT_URI, Phone.NUMBER));
        assertReceived(activity.allImages, Environment.DIRECTORY_PICTURES);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "v.mp4").exists());
        // The sender activity is also awaited until it is finishing, and only then destroyed.
        await(activity::isFinishing);
        controller.destroy();
    }

    @Test
    public void aPictureDeletedBeforeSendingIsSkippedAndTheRestArrive() throws Exception {
        ActivityController<SendInfoActivity> controller = SendInfoActivityTest.loadedSendScreenController();
        SendInfoActivity activity = controller.get();
        // The first picture's file is deleted after loading, so it is still listed in allImages
        // but has no bytes left to send.
        File deleted = new File(activity.allImages.get(0).get("filepath").toString());
        assertTrue(deleted.delete());
        sendWithHotspot(activity);
        receive();
        // The transfer still ends with the completion toast. subList(1, 2) checks only the second
        // picture, the one still on disk, along with the video.
        assertEquals("接收完成", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), deleted.getName()).exists());
        assertReceived(activity.allImages.subList(1, 2), Environment.DIRECTORY_PICTURES);
        assertReceived(activity.allVideos, Environment.DIRECTORY_MOVIES);
        controller.destroy();
    }

    /** A phone before Android 8, with the hidden setWifiApEnabled that the legacy path calls. */
    public static class LegacyWifiManager extends WifiManager {
        /**
         * Holds the configuration the app passed, so the test can inspect its key management and
         * key.
         */
        public WifiConfiguration hotspot;

        public LegacyWifiManager(Context context) {
            // IWifiManager.Default returns default values from every call, so WifiManager calls
            // not overridden here reach no real service.
            super(context, new IWifiManager.Default(), Looper.getMainLooper());
        }

        /**
         * The signature must match the hidden method the legacy path calls. Returning true reports
         * that the hotspot was enabled.
         */
        public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
            hotspot = configuration;
            return true;
        }
    }

    @Test
    public void legacyHotspotIsKeyedAndTheQrCodeCarriesTheKey() throws Exception {
        ActivityController<SendInfoActivity> controller = SendInfoActivityTest.loadedSendScreenController();
        SendInfoActivity activity = controller.get();
        LegacyWifiManager wifi = new LegacyWifiManager(activity);
        activity.hotspotManager.wifiManager = wifi;
        // SDK_INT is forced to N_MR1 only around the click, and finally restores VANILLA_ICE_CREAM
        // even if the click throws, so later code does not see the lowered level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            activity.findViewById(R.id.tvSend).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // The legacy hotspot must use WPA-PSK with a key of at least eight characters. hotspotInfo
        // then equals exactly "AndroidShare" + "psw:" + key, with no "ip:" part.
        assertTrue(wifi.hotspot.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(wifi.hotspot.preSharedKey, wifi.hotspot.preSharedKey.length() >= 8);
        assertEquals("AndroidSharepsw:" + wifi.hotspot.preSharedKey, activity.hotspotInfo);
        controller.destroy();
    }

    @Test
    public void failedHotspotToasts() throws Exception {
        SendInfoActivity activity = SendInfoActivityTest.loadedSendScreen();
        activity.findViewById(R.id.tvSend).performClick();
        Object proxy = proxy(activity);
        // ERROR_GENERIC is reported through the proxy's onHotspotFailed. After idling, the retry
        // toast is expected.
        proxy.getClass().getDeclaredMethod("onHotspotFailed", int.class).invoke(proxy, WifiManager.LocalOnlyHotspotCallback.ERROR_GENERIC);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("热点开启失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyClosesTheHotspotAndFreesThePort() throws Exception {
        ActivityController<SendInfoActivity> controller = SendInfoActivityTest.loadedSendScreenController();
        HotspotManager manager = sendWithHotspot(controller.get()).hotspotManager;
        // reservation is set while the hotspot is up, and destroy must clear it.
        assertTrue(manager.reservation != null);
        controller.destroy();
        assertEquals(null, manager.reservation);
        // Binding a new ServerSocket on 8999 succeeds only if the sender released the port;
        // otherwise the bind throws and the test fails.
        new ServerSocket(8999).close();
    }

    /**
     * Each received copy is found by its source's file name in the given public folder and
     * compared byte for byte. A missing copy makes readAllBytes throw, and an empty list checks
     * nothing.
     */
    public static void assertReceived(List<Map<String, Object>> sent, String folder) throws Exception {
        for (Map<String, Object> file : sent) {
            File source = new File(file.get("filepath").toString());
            File received = new File(Environment.getExternalStoragePublicDirectory(folder), source.getName());
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(received.toPath()));
        }
    }
}

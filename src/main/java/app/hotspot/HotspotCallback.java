/*
 * Receives the result of a local-only hotspot request. On start it stores the reservation in the
 * shared HotspotManager and hands the listener one text holding SSID, key and device IP, in the
 * format TransferFragment.onActivityResult splits after a scan. On failure it shows a toast. The
 * listener is cast to HotspotNotifier to reach its activity and its showQrCode method.
 */
package app.hotspot;

import android.annotation.TargetApi;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import app.transfer.share.HotspotNotifier;

public class HotspotCallback extends WifiManager.LocalOnlyHotspotCallback {

    public final HotspotManager.HotspotListener listener;
    public final HotspotManager manager;

    public HotspotCallback(HotspotManager manager, HotspotManager.HotspotListener listener){
        this.manager = manager;
        this.listener = listener;
    }


    @Override
    public void onFailed(int reason) {
        super.onFailed(reason);
        if (listener != null){
            Toast.makeText(((HotspotNotifier)listener).activity,"热点开启失败，请重试",Toast.LENGTH_SHORT).show();
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
        super.onStarted(reservation);
        // Stored before the listener check, so the manager holds the reservation even when no
        // listener was given.
        manager.reservation = reservation;
        WifiConfiguration wifiConfiguration = reservation.getWifiConfiguration();
        if (listener != null) {

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(wifiConfiguration.SSID).
                    append("psw:").
                    append(wifiConfiguration.preSharedKey).
                    append("ip:").
                    append(manager.getLocalIpAddress());
            ((HotspotNotifier)listener).showQrCode(stringBuilder.toString());
        }


        Log.e("CreateHotsPot", "onStarted: " + wifiConfiguration.SSID);

    }

    @Override
    public void onStopped() {
        super.onStopped();
    }


}

package c.g.b.k;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import c.g.b.h;

/**
 * Stand-in for the Wi-Fi connector library's scan receiver: enables the connector's network again
 * when a scan finds its SSID, since it may have been out of reach when first added; it stops
 * after the connector's e ms.
 */
public class c_2 extends BroadcastReceiver {

    public final h connector;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable giveUp = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public c_2(h connector) {
        this.connector = connector;
    }

    public void a() {
        connector.c_4.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        handler.postDelayed(giveUp, connector.e);
        connector.wifiManager.startScan();
    }

    public void stop() {
        handler.removeCallbacks(giveUp);
        try {
            connector.c_4.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // already gone
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (ScanResult result : connector.wifiManager.getScanResults()) {
            if (connector.i.equals(result.SSID)) {
                connector.wifiManager.enableNetwork(connector.networkId, true);
                return;
            }
        }
    }
}

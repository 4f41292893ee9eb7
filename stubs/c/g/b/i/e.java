package c.g.b.i;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import c.g.b.h;

/**
 * Stand-in for the Wi-Fi connector library's connection receiver: calls the connector's o once the
 * system reports it connected to the connector's SSID, or gives up after d_3 ms.
 */
public class e extends BroadcastReceiver {

    public final h connector;
    public long d_3 = 30000L;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable giveUp = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public e(h connector) {
        this.connector = connector;
    }

    /** Waits for the connection. */
    public void a() {
        connector.c_4.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        handler.postDelayed(giveUp, d_3);
    }

    public void stop() {
        handler.removeCallbacks(giveUp);
        try {
            connector.c_4.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // already gone
        }
        if (connector.h_2 != null) {
            connector.h_2.stop();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null && info.isConnected()
                && connector.quotedSsid().equals(connector.wifiManager.getConnectionInfo().getSSID())) {
            stop();
            if (connector.o != null) {
                connector.o.a();
            }
        }
    }
}

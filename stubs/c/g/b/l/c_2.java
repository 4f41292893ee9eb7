package c.g.b.l;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the Wi-Fi connector library's Wi-Fi state receiver: tells its listener once Wi-Fi
 * is on.
 */
public class c_2 extends BroadcastReceiver {

    public final b_2 listener;

    public c_2(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_ENABLED) {
            context.unregisterReceiver(this);
            listener.a(true);
        }
    }
}

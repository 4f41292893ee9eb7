package c.g.b;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import c.g.b.l.b_2;

/**
 * Stand-in for the Wi-Fi connector library, a small working replacement over WifiManager under
 * the names its callers use. a(listener) turns Wi-Fi on and tells the listener whether it is on;
 * a(null), with the SSID i and key k set, adds and enables that network and calls o once the
 * system reports it connected, or gives up after the timeouts e (scan) and g.d_3 (connection).
 */
public class h {

    public final Context c_4;
    public final WifiManager wifiManager;
    /** SSID and key of the network to join. */
    public String i;
    public String k;
    public long e = 30000L;
    public c.g.b.i.c_2 o;
    public c.g.b.i.e g = new c.g.b.i.e(this);
    public c.g.b.l.c_2 f;
    public c.g.b.k.c_2 h_2;
    public int networkId = -1;

    public h(Context context) {
        c_4 = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void a(b_2 listener) {
        if (listener != null) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            if (wifiManager.isWifiEnabled()) {
                listener.a(true);
            } else {
                f = new c.g.b.l.c_2(listener);
                c_4.registerReceiver(f, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            }
            return;
        }
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = quotedSsid();
        configuration.preSharedKey = "\"" + k + "\"";
        networkId = wifiManager.addNetwork(configuration);
        g.a();
        h_2 = new c.g.b.k.c_2(this);
        h_2.a();
        wifiManager.enableNetwork(networkId, true);
    }

    public String quotedSsid() {
        return "\"" + i + "\"";
    }
}

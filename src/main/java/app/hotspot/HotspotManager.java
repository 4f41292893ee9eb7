/*
 * Holds the Wi-Fi system service and the current local-only hotspot reservation, and finds the
 * device's IPv4 address for the hotspot text. HotspotCallback writes reservation when the hotspot
 * starts and calls getLocalIpAddress while building that text.
 */
package app.hotspot;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HotspotManager {

    public Context context;
    public WifiManager wifiManager;
    public WifiManager.LocalOnlyHotspotReservation reservation;
    public static HotspotManager instance;
    public HotspotManager(Context context){
        this.context = context;
        // The service is looked up through the application context, as Android advises for
        // WIFI_SERVICE, so it does not keep a reference to the passed context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    // first non-loopback IPv4 address of this device, "0.0.0.0" if there is none
    public String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order Java returns them, so when
            // several interfaces are up, that order decides which address is returned.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // On failure the error is only printed, and the fallback below is returned.
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * Gets the hotspot's "<SSID>psw:<key>ip:<address>" text once it is up. HotspotCallback casts
     * implementations to HotspotNotifier.
     */
    public interface HotspotListener {
        void showQrCode(String hotspotInfo);
    }

}

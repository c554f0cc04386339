/*
 * Reads the current Wi-Fi signal strength from the system Wi-Fi service through the application
 * context.
 */
package netstate;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.tmf.android.application.ContextHolder;

/**
 * The current Wi-Fi connection's state, as the network-risk page shows it.
 */
public class NetworkStateManager {

    public interface Holder {
        /**
         * One shared instance, built when Holder is first used.
         */
        NetworkStateManager INSTANCE = new NetworkStateManager();
    }

    /** The Wi-Fi signal in dBm; -127 (no signal) when there is no Wi-Fi connection. */
    public int getWifiRssi() {
        // The application context is used so the Wi-Fi service is bound to the app and not to a
        // short-lived component.
        WifiManager wifiManager = (WifiManager) ContextHolder.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A missing service and missing connection info both fall back to -127.
        return info == null ? -127 : info.getRssi();
    }
}

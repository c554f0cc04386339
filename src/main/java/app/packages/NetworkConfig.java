/*
 * Tracks the active network and turns each transition into a WifiStateEvent. On API 24 and up the
 * default-network callback calls updateNetworkState, and ConnectivityReceiver calls it on every
 * broadcast. updateNetworkState classifies the move with changeType, records it in lastState and
 * lastChangeTime, posts it to wifiState and runs every listener. networkType and lastNetwork hold
 * the previous reading that the next call compares against. Every system service is reached
 * through ContextHolder.appContext, which must be set before the first call.
 */
package app.packages;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.tmf.android.application.ContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.LiveValue;

/**
 * Watches the device's network. Each change is posted to wifiState as a WifiStateEvent and the
 * listeners are run.
 */
public class NetworkConfig {

    public interface InstanceHolder {
        /**
         * Interface fields are static and final, so the single instance is built when
         * InstanceHolder is first used.
         */
        NetworkConfig instance = new NetworkConfig();
    }

    public final LiveValue<WifiStateEvent> wifiState = new LiveValue<>(null);
    /**
     * A copy-on-write list lets listeners be added or removed while updateNetworkState is
     * iterating over it.
     */
    public final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    public WifiStateEvent lastState = new WifiStateEvent();
    /**
     * -1 none, 0 mobile, 1 Wi-Fi.
     */
    public int networkType = -1;
    public long lastChangeTime;
    private String lastNetwork;

    /**
     * Follows the default network, so that each change updates the state.
     */
    public void initNetworkCallback() {
        // Below API 24 nothing is registered here, and updates come only from other callers of
        // updateNetworkState, such as ConnectivityReceiver.
        if (Build.VERSION.SDK_INT >= 24) {
            connectivity().registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    updateNetworkState();
                }

                @Override
                public void onLost(Network network) {
                    updateNetworkState();
                }
            });
        }
    }

    /**
     * Reads the active network; when it differs from the last one, posts the change.
     */
    public synchronized void updateNetworkState() {
        ConnectivityManager cm = connectivity();
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as -1; TYPE_WIFI is 1 and every
        // other connected type is 0.
        int type = info == null || !info.isConnected() ? -1 : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
        // The network's string form stands for its identity, so a switch between two Wi-Fi
        // networks counts as a different network even though the type stays 1.
        String network = Build.VERSION.SDK_INT >= 23 ? String.valueOf(cm.getActiveNetwork()) : String.valueOf(info);
        int change = changeType(networkType, type, network.equals(lastNetwork));
        // The previous reading is replaced before the early return, so the next call always
        // compares against the latest reading even when nothing was posted.
        networkType = type;
        lastNetwork = network;
        if (change == -1) {
            return;
        }
        WifiStateEvent event = new WifiStateEvent();
        event.connected = type != -1;
        event.networkType = type;
        event.changeType = change;
        lastState = event;
        lastChangeTime = System.currentTimeMillis();
        wifiState.postValue(event);
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /**
     * The kind of change from one network type to another (see WifiStateEvent); -1 when the same
     * network stays.
     */
    public static int changeType(int from, int to, boolean sameNetwork) {
        // Worked cases: (-1, 1) gives 1, (1, -1) gives 5, (0, 1) gives 4, (1, 1, same) gives -1
        // and (1, 1, different) gives 7; from -1 to -1 gives -1 whatever sameNetwork is.
        if (from == -1) {
            return to == -1 ? -1 : to == 0 ? 0 : 1;
        }
        if (to == -1) {
            return from == 0 ? 2 : 5;
        }
        if (from == to && sameNetwork) {
            return -1;
        }
        return from == 0 ? (to == 0 ? 3 : 4) : (to == 0 ? 6 : 7);
    }

    public String describe(ConnectivityManager cm, Network network) {
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        // A null capabilities or link-properties result appears as "null" in the string.
        return network + " " + caps + " " + cm.getLinkProperties(network);
    }

    public DhcpInfo getDhcpInfo() {
        return wifi().getDhcpInfo();
    }

    public List<ScanResult> getScanResults() {
        return wifi().getScanResults();
    }

    /** The Wi-Fi gateway (DHCP, network byte order) last read by AppHelper.getWifiInfo. */
    public static volatile int gateway;

    public static void setGateway(int value) {
        gateway = value;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) ContextHolder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static WifiManager wifi() {
        return (WifiManager) ContextHolder.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}

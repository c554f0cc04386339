/*
 * Looks up the active network through the system connectivity service, using ContextHolder's
 * application context, and records the network's type for other readers.
 */
package netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tmf.android.application.ContextHolder;

/**
 * The active network as the diagnosis checks see it; networkType keeps the type of the last one
 * looked up (ConnectivityManager types, 17 a VPN), or -1 when there was none.
 */
public class NetworkMonitor {
    /**
     * volatile so that a type written on one thread is seen by readers on other threads.
     */
    public volatile int networkType = -1;

    public interface InstanceHolder {
        NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        networkType = info == null ? -1 : info.getType();
        return info;
    }
}

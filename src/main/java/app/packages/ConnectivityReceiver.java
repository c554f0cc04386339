/*
 * Passes every connectivity broadcast it receives straight to NetworkConfig.updateNetworkState,
 * which decides whether anything changed; the receiver keeps no state beyond the config it was
 * given.
 */
package app.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the network state on each connectivity broadcast.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public final NetworkConfig networkConfig;

    public ConnectivityReceiver(NetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        networkConfig.updateNetworkState();
    }
}

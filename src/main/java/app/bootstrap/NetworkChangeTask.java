/*
 * Runs after a network change reported to MainService's ServiceStateObserver. It ignores changes
 * within five seconds of the NGN service connecting, and logs a description of the active network
 * and of every known network. If the device is connected, it then posts a one-second delayed call
 * to update6004AndRelatedCmd with no callback.
 */
package app.bootstrap;

import android.net.ConnectivityManager;
import android.net.Network;

import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network2.NetworkService;
import app.ngn.NgnService;
import app.packages.NetworkConfig;
import feature.FeatureToggle;

import java.util.Objects;

/**
 * @note 网络变化任务
 */
public class NetworkChangeTask implements Runnable {
    public final MainService.ServiceStateObserver owner;

    public NetworkChangeTask(final MainService.ServiceStateObserver instance) {
        owner = instance;
    }

    @Override
    public void run() {
        long connectTime = NgnService.NgnServiceHolder.instance.connectTime;
        // A connectTime of zero or less means no recorded connect, so nothing is skipped. A
        // connect 3000 ms ago is ignored, while one 6000 ms ago is handled.
        if (connectTime > 0 && System.currentTimeMillis() - connectTime < 5000) {
            LogWrapper.info("Main_MainService", "此次网络变化由NGN启动引起，忽略处理");
            return;
        }

        NetworkConfig networkConfig = NetworkConfig.InstanceHolder.instance;
        String networkInfo = null;
        try {
            // Any failure while describing networks is swallowed and leaves networkInfo null,
            // which is logged as is; the update below still runs.
            ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.b.getSystemService("connectivity");
            StringBuilder builder = new StringBuilder();
            Network activeNetwork = connectivityManager.getActiveNetwork();
            builder.append("Active Network: [");
            if (activeNetwork != null) {
                builder.append(networkConfig.describe(connectivityManager, activeNetwork));
            }
            builder.append("]");
            builder.append("\n");
            Network[] allNetworks = connectivityManager.getAllNetworks();
            builder.append("All Network(s): [");
            if (allNetworks != null) {
                int count = 0;
                for (Network network : allNetworks) {
                    count++;
                    builder.append(networkConfig.describe(connectivityManager, network));
                    // Commas go only between entries: with three networks, a comma follows counts
                    // 1 and 2 but not 3.
                    if (count < allNetworks.length) {
                        builder.append(",");
                    }
                }
            }
            networkInfo = builder.append("]").toString();
        } catch (Exception e) {
        }
        LogWrapper.info("Main_MainService", "网络变化后的信息 " + networkInfo);

        if (!CommonUtils.isNetworkConnected()) {
            return;
        }

        owner.mainService.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureToggle.isEnabled()) {
                    // With the toggle on, this only asserts that the NetworkService singleton
                    // exists, throwing before the update if it is null.
                    Objects.requireNonNull(NetworkService.InstanceHolder.instance);
                }
                owner.mainService.update6004AndRelatedCmd("网络变化", false, null);
            }
        }, 1000);
    }
}

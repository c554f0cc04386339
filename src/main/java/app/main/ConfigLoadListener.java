/*
 * On each onConfigLoad call, traces the request only when Logger.c is true and the request is
 * non-null. It then refreshes MonitorPluginRunner.instance either way, even for a null request.
 */
package app.main;

import com.tencent.rmonitor.common.logger.Logger;

import app.monitor.config.ConfigLoadCallback;

import app.monitor.request.ConfigRequest;

public final class ConfigLoadListener implements ConfigLoadCallback {
    public static final ConfigLoadListener INSTANCE = new ConfigLoadListener();

    @Override
    public final void onConfigLoad(ConfigRequest configRequest) {
        if (Logger.c && configRequest != null) {
            configRequest.trace("onConfigLoad");
        }
        MonitorPluginRunner.instance.refresh();
    }
}

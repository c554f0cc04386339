/*
 * Holds the per-page state that AboutModuleHandler and its tasks share. This covers the update
 * service fetched once at construction, the listener the handler installs on it, and the
 * downloadPaused flag that DownloadCheckTask sets and NetworkChangeObserver clears. It also holds
 * the network observer, made on the first update click. buildVersionInfo gathers version, update,
 * registration and authorization values into one map. That map serves both the deliver_app_version
 * reply and the pushes bundleObserver makes whenever ConfigFetcher's callback fires.
 */
package aboutupdate;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.ioa.strategy.ConfigFetcher;
import feature.FeatureToggle;
import framework.FrameworkHost;
import app.store.SettingsStore;
import app.registry.PluginRegistry;
import flutter.channel.ChannelSender;
import app.companyconfig.CompanyConfig;
import deviceauth.DeviceAuthManager;
import device.register.DeviceRegister;
import app.plugin.ChannelHandler;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AboutModuleState extends ChannelHandler<AboutModuleHandler> {
    public final AtomicBoolean downloadPaused = new AtomicBoolean(false);
    public IUpdateService.UpdateListener downloadListener = new AboutModuleHandler.DownloadListener(this);
    public final IUpdateService updateService;
    // Re-sends the version info to the Flutter side whenever it is notified
    public Observer<Bundle> bundleObserver = new Observer<Bundle>() {
        @Override
        public void onChanged(Bundle bundle) {
            // The handler is looked up in PluginRegistry by class name, so it must be registered
            // before the callback fires.
            AboutModuleHandler aboutModuleHandler = (AboutModuleHandler) PluginRegistry.PluginRegistryHolder.instance.plugins.get(AboutModuleHandler.class.getName());
            HashMap<String, Object> buildVersionInfo = buildVersionInfo();
            ChannelSender channelSender = aboutModuleHandler.methodChannel;
            if (channelSender != null) {
                channelSender.invokeOnMain("deliver_app_version", buildVersionInfo);
            }
        }
    };
    /**
     * Null until the first click_update_btn; download_cancel removes it from wifiState without
     * clearing this field.
     */
    public Observer versionObserver;

    public AboutModuleState() {
        ReentrantReadWriteLock reentrantReadWriteLock = ConfigFetcher.lock;
        // Registering in the constructor lets config changes push fresh version info without
        // Flutter asking for it.
        ConfigFetcher.InstanceHolder.instance.callback.addObserver(this.bundleObserver);
        this.updateService = ServiceManager.with(ContextHolder.appContext).getService(IUpdateService.class);
    }

    public HashMap<String, Object> buildVersionInfo() {
        HashMap<String, Object> hashMap = new HashMap();
        // For example, versionName 2.1 and versionCode 305 give 2.1-305.
        hashMap.put("cVersion", FrameworkHost.FrameworkHostHolder.instance.info.getVersionName() + "-" + FrameworkHost.FrameworkHostHolder.instance.info.getVersionCode());
        IUpdateService service = ServiceManager.with(ContextHolder.application).getService(IUpdateService.class);
        boolean authorized = true;
        // isLatest is true when there is no update service or when isForceUpdate() returns false.
        hashMap.put("isLatest", !(service != null && service.isForceUpdate())); //是否最新
        hashMap.put("nVersion", ServiceManager.with(ContextHolder.appContext).getService(IUpdateService.class).getChannel());
        // sVersion is added only when ServerEndVersion is a settings key. Its value stays null
        // unless the setting is a non-empty String, so an Integer value and an empty string both
        // give null.
        if (CompanyConfig.InstanceHolder.instance.settings.containsKey("ServerEndVersion")) {
            String str = null;
            if (CompanyConfig.InstanceHolder.instance.settings.containsKey("ServerEndVersion")) {
                Object value = CompanyConfig.InstanceHolder.instance.settings.get("ServerEndVersion");
                if (value != null && value instanceof String) {
                    String text = (String) value;
                    if (!TextUtils.isEmpty(text)) {
                        str = text;
                    }
                }
            }
            hashMap.put("sVersion", str);
        }
        hashMap.put("isRegis", DeviceRegister.InstanceHolder.instance.isDeviceRegistered());
        int deviceAuthStatus = SettingsStore.SettingsStoreHolder.instance.getDeviceAuthStatus();
        boolean deviceAuthState = DeviceAuthManager.DeviceAuthHolder.INSTANCE.store.store.getBoolean("key_device_auth_state", false);
        // With the toggle on, isAuth is true when the status is 4 or the stored flag is set; for
        // example, status 2 with flag false gives false. With it off, only the stored flag counts,
        // and it defaults to false.
        if (FeatureToggle.isEnabled()) {
            if (!(deviceAuthStatus == 4 || deviceAuthState)) {
                authorized = false;
            }
            hashMap.put("isAuth", authorized);
        } else {
            hashMap.put("isAuth", deviceAuthState);
        }
        return hashMap;
    }
}

package settings;

import android.content.Context;

import app.privacy.PrivacyManager;
import registry.ConfigRegistry;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigLoader {
    public static Map<String, ConfigEntry> loadConfigs(Context context) {
        // Nothing is loaded before the privacy policy is accepted, and callers get null in that
        // case.
        if (!PrivacyManager.isPrivacyPolicyAccepted(context)) {
            return null;
        }
        // 只加载一次
        synchronized (ConfigRegistry.lock) {
            // The flag is read and set under the lock, so both loads run once, with the overrides
            // applied after the base configs.
            AtomicBoolean loaded = ConfigRegistry.loaded;
            if (loaded.get()) {
                return ConfigRegistry.configs;
            }
            ConfigRegistry.loadConfigs(context);
            ConfigRegistry.loadOverrides(context);
            loaded.set(true);
        }
        return ConfigRegistry.configs;
    }

    public static class ConfigEntry {
        public String name;
        public String url;
        public String path;
        public boolean enabled;
    }
}

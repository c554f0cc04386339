package settings;

import android.content.Context;

import app.privacy.PrivacyManager;
import app.packages.ApplicationManager;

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
        synchronized (ApplicationManager.lock) {
            // The flag is read and set under the lock, so both run once: the installed list, then
            // the receiver that keeps it current.
            AtomicBoolean loaded = ApplicationManager.loaded;
            if (loaded.get()) {
                return ApplicationManager.applicationMap;
            }
            ApplicationManager.refreshApplicationList(context);
            ApplicationManager.registerPackageReceiver(context);
            loaded.set(true);
        }
        return ApplicationManager.applicationMap;
    }

    public static class ConfigEntry {
        public String name;
        public String url;
        public String path;
        public boolean enabled;
    }
}

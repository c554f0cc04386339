/*
 * Answers feature-flag checks from two string maps on a lazily created shared instance, where a
 * local value overrides a remote one.
 */
package featureflags;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureSwitches {

    public static FeatureSwitches instance;

    public Map<String, String> remoteFlags = new HashMap<>();

    public Map<String, String> localFlags = new HashMap<>();

    public List<Object> observers = new ArrayList<>();

    public static synchronized FeatureSwitches getInstance() {
        if (instance == null) {
            instance = new FeatureSwitches();
        }
        return instance;
    }

    /**
     * A local value decides on its own, and only "1" counts as true. Without a local value, a
     * missing remote flag or any remote value except "0" counts as enabled, so remote "2" gives
     * true while local "2" gives false.
     */
    public boolean isEnabled(String flag) {
        String local = localFlags.get(flag);
        if (local != null) {
            return TextUtils.equals(local, "1");
        }

        String remote = remoteFlags.get(flag);
        return remote == null || !TextUtils.equals(remote, "0");
    }

    public boolean isComplianceEnabled() {
        return isEnabled("APP_PURCHASE_MODULE_compliance_all")
                || isEnabled("APP_PURCHASE_MODULE_compliance_local");
    }

    public boolean isNgnEnabled() {
        return isEnabled("APP_PURCHASE_MODULE_ngn");
    }
}

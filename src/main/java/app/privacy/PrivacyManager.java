/*
 * Keeps process-wide privacy state: a lazily built PrivacyContext holding the process context
 * cache, and a flag recording that the privacy policy was accepted. It also serves as a Gson
 * ObjectConstructor that yields sorted maps.
 */
package app.privacy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.common.cache.ProcessContextWrapper;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.TreeMap;

import pandora.SharedPrefs;

public class PrivacyManager implements ObjectConstructor<Object> {
    public static PrivacyContext processContext;
    public static volatile boolean privacyAccepted;

    public PrivacyManager() {
    }

    /**
     * Double-checked locking builds the context once under the class lock; later calls return the
     * same instance.
     */
    public static PrivacyContext getProcessContext() {
        if (processContext == null) {
            synchronized (PrivacyManager.class) {
                if (processContext == null) {
                    PrivacyContext context = new PrivacyContext();
                    context.processContextCache = ProcessContextWrapper.getInstance().getProcessContextCache();
                    processContext = context;
                }
            }
        }
        return processContext;
    }

    /**
     * Only acceptance is cached. An empty or "data is null" state counts as "0", and any result
     * other than "1" rereads SharedPrefs on the next call.
     */
    public static boolean isPrivacyPolicyAccepted(Context context) {
        if (!privacyAccepted) {
            String state = SharedPrefs.getString(context, "privacypolicy_state");
            if (TextUtils.isEmpty(state) || "data is null".equals(state)) {
                state = "0";
            }
            boolean accepted = "1".equals(state);
            if (accepted) {
                privacyAccepted = true;
            }
        }
        return privacyAccepted;
    }

    @Override
    public Object construct() {
        // Each call returns a new empty TreeMap, so keys iterate in sorted order.
        return new TreeMap<>();
    }

    public PrivacyManager(ConstructorConstructor owner) {
    }
}

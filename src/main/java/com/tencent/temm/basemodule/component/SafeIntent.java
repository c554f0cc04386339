/*
 * Wraps an existing intent and overrides four extra readers, each with the same pattern. The call
 * goes to Intent first. Any RuntimeException is logged under the name of the extra, and the caller
 * gets the default it passed, or null. Readers not overridden here still go straight to Intent.
 */
package com.tencent.temm.basemodule.component;

import android.content.Intent;
import android.os.Bundle;

import app.log.LogWrapper;

/**
 * An intent whose extras are read without throwing: extras that cannot be unparcelled (a class
 * another app put there, a damaged parcel) read as absent.
 */
public class SafeIntent extends Intent {

    /**
     * Built from the intent that was delivered, so callers wrap it once and read every extra
     * through the wrapper.
     */
    public SafeIntent(Intent intent) {
        super(intent);
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        // If unparcelling fails, the caller's defaultValue comes back, the same as when the extra
        // is absent. Example: a damaged parcel with defaultValue false yields false.
        try {
            return super.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            LogWrapper.error("SafeIntent", "getBooleanExtra " + name + ": " + e);
            return defaultValue;
        }
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            LogWrapper.error("SafeIntent", "getIntExtra " + name + ": " + e);
            return defaultValue;
        }
    }

    @Override
    public String getStringExtra(String name) {
        // Failure returns null, the same result as a missing string extra.
        try {
            return super.getStringExtra(name);
        } catch (RuntimeException e) {
            LogWrapper.error("SafeIntent", "getStringExtra " + name + ": " + e);
            return null;
        }
    }

    @Override
    public Bundle getExtras() {
        // Null here cannot be told apart from an intent without extras, so callers must handle
        // null in both cases.
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            LogWrapper.error("SafeIntent", "getExtras: " + e);
            return null;
        }
    }
}

/*
 * Static holder of one TaskProvider, shared across the process and replaced by plain assignment.
 */
package config;

import wifi.scan.TaskProvider;

/**
 * Holds the privacy-safety task config that tunes the Wi-Fi checks (wifiscan.ScanCollector);
 * null until a config is set, and then the checks keep their defaults.
 */
public final class PrivacySafetyTaskProvider {
    public static TaskProvider taskProvider;

    private PrivacySafetyTaskProvider() {
    }
}

/*
 * Process-wide settings read by every Wi-Fi scan. A value set by ScanCollector applies to each
 * scan that reads it afterwards.
 */
package instantiator;

/**
 * The Wi-Fi safety checks' settings, shared by every scan. wifiscan.ScanCollector overwrites them
 * from the privacy-safety task config (tasks 2162, 1543, 846, 2147) when one is present; otherwise
 * the defaults below stand.
 */
public final class PermissionCallback {

    /** Task 2162: ARP-spoofing check on/off, its pass interval and its timeout, in ms. */
    public static boolean arpCheckEnabled = true;
    /**
     * Both values are milliseconds.
     */
    public static int arpCheckInterval = 200;
    public static int arpCheckTimeout = 9000;

    /** Task 1543: DNS-hijack check and redirect check on/off. */
    public static boolean dnsCheckEnabled = true;
    public static boolean redirectCheckEnabled = true;

    /** Task 846: SSL-strip probe on/off. */
    public static boolean enabled = true;

    /** Task 2147: its first flag. */
    public static boolean config2147Flag = false;

    private PermissionCallback() {
    }
}

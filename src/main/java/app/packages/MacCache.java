/*
 * Reads the wlan0 hardware address from the network interfaces and the Bluetooth address from
 * secure settings, and stores each non-empty result in SharedPrefs under its real_ key. Both load
 * methods return "" rather than null, so callers can test with isEmpty. The load methods do not
 * touch the volatile fields or the lock objects.
 */
package app.packages;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

import app.devicestore.SharedPrefs;

/**
 * The Wi-Fi MAC and Bluetooth addresses, read once from the system and kept in memory and in the
 * device store. An address the system does not give stays empty.
 */
public final class MacCache {
    public static volatile String macAddress;
    public static volatile String bluetoothAddress;
    public static final Object macLock = new Object();
    public static final Object bluetoothLock = new Object();

    private MacCache() {
    }

    /** The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff"; "" when there is none. */
    public static String loadMacAddress(Context context) {
        String mac = "";
        try {
            // Collections.list turns the Enumeration into a list and every interface is visited,
            // so a later wlan0 match would replace an earlier one.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = nif.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(nif.getName()) && hw != null && hw.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hw) {
                        // Each byte prints as two lowercase hex digits, with ':' before every byte
                        // but the first; %02x on a negative byte prints it unsigned, so bytes
                        // {0x02, (byte) 0xAB} give "02:ab".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    mac = sb.toString();
                }
            }
        } catch (Exception e) {
            android.util.Log.w("MacCache", "loadMacAddress: " + e);
        }
        if (!mac.isEmpty()) {
            SharedPrefs.putString(context, "real_mac_address", mac);
        }
        return mac;
    }

    /** The Bluetooth address from the system settings; "" when it is not readable. */
    public static String loadBluetoothAddress(Context context) {
        String address = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        // A null setting gives "" and stores nothing; an empty string is stored and returned
        // unchanged.
        if (address == null) {
            return "";
        }
        SharedPrefs.putString(context, "real_bluetooth_address", address);
        return address;
    }
}

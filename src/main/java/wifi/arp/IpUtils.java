/*
 * Holds the connection details and ARP rows of the current Wi-Fi network, along with a
 * ConnectivityManager and an address formatter.
 */
package wifi.arp;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * The Wi-Fi network that ArpAttackDetector watches: the phone's and the gateway's addresses, the
 * subnet, and the ARP table read last ({ip, mac, ""} rows).
 */
public class IpUtils {
    public String ssid;
    public String phoneIp;
    public String bssid;
    public String gatewayIp;
    public String gatewayMac;
    public int netmask;
    public int networkPrefix;
    public ConnectivityManager connectivityManager;
    public ArrayList<String[]> arpTable = new ArrayList<>();

    public IpUtils(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** An IPv4 address as DhcpInfo holds it (first octet in the low byte), in dotted form. */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}

/*
 * Carries one network transition from NetworkConfig to the observers of wifiState; a fresh
 * instance means not connected, no network and no change.
 */
package app.packages;

/**
 * A network change: whether a network is connected, its type (-1 none, 0 mobile, 1 Wi-Fi) and the
 * kind of change (-1 none, 0 NONE_TO_MOBILE, 1 NONE_TO_WIFI, 2 MOBILE_TO_NONE, 3 MOBILE_TO_MOBILE,
 * 4 MOBILE_TO_WIFI, 5 WIFI_TO_NONE, 6 WIFI_TO_MOBILE, 7 WIFI_TO_WIFI).
 */
public class WifiStateEvent {
    public boolean connected;
    public int networkType = -1;
    public int changeType = -1;
}

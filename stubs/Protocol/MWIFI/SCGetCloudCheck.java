package Protocol.MWIFI;

import codec.JceStruct;

/**
 * Stand-in for the cloud Wi-Fi check reply struct (Protocol.MWIFI): the danger type that the
 * cloud sees for the Wi-Fi (0 none, 3 fake Wi-Fi, 6 attacking device), read by
 * app.wifi.cloud.CloudWifiScanner.
 */
public class SCGetCloudCheck extends JceStruct {
    public int dangerType;
}

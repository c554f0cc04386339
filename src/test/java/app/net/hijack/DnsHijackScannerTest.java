/*
 * Sets up the shadow WifiManager as connected to SSID office at one BSSID, with a DHCP lease whose
 * DNS server is inside the gateway's /24. It then runs a type-5 DnsHijackScanner against two lists
 * of scan results. When alone, the scanner reports channel 10 and rssi 2. When a second BSSID
 * shares the SSID, it reports channel 1. The scan results are replaced before each new scanner is
 * built and run.
 */
package app.net.hijack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;

import com.tencent.ioa.Start;

import instantiator.PermissionCallback;

/**
 * The DNS-hijack scan (type 5): a DNS server inside the LAN is a risk (channel 10, rssi 2) unless
 * a twin access point (same SSID, other BSSID) explains it.
 */
@RunWith(Start.Runner.class)
public class DnsHijackScannerTest {
    private WifiManager wifi;

    @Before
    public void setUp() {
        // These flags are static and outlive a single test, so they are set before each test: the
        // DNS check on and the redirect check off.
        PermissionCallback.dnsCheckEnabled = true;
        PermissionCallback.redirectCheckEnabled = false;
        // The WifiManager is kept in a field so each test can replace its scan results after
        // setUp.
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("office");
        shadowOf(info).setBSSID("aa:aa:aa:aa:aa:01");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;   // 192.168.1.1
        dhcp.netmask = 0x00FFFFFF;   // 255.255.255.0
        dhcp.dns1 = 0x3501A8C0;      // 192.168.1.53
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /**
     * Sets only SSID and BSSID, leaving every other ScanResult field at its default.
     */
    private static ScanResult ap(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    @Test
    public void innerDnsServerIsFlaggedUnlessATwinApExplainsIt() {
        // The only access point is the one already connected, so no twin can explain the inner DNS
        // server.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(ap("office", "aa:aa:aa:aa:aa:01"))));
        DnsHijackScanner alone = new DnsHijackScanner(5);
        alone.scan();
        assertEquals(10, alone.channel);
        assertEquals(2, alone.rssi);

        // Same SSID, but a BSSID that differs in its last byte, which counts as a twin.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(
                ap("office", "aa:aa:aa:aa:aa:01"), ap("office", "aa:aa:aa:aa:aa:02"))));
        // A new scanner is used so the channel from the first scan is not carried over.
        DnsHijackScanner twin = new DnsHijackScanner(5);
        twin.scan();
        assertEquals(1, twin.channel);
    }
}

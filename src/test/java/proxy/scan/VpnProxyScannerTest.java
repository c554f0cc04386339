/*
 * Runs the scan twice in one test: once before any VPN network is known, to get the value it gives
 * with no VPN, and once on a new scanner after a connected VPN entry is put on Robolectric's
 * ConnectivityManager shadow.
 */
package proxy.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The VPN-proxy scan (type 6): a connected VPN network is a risk (channel 17, rssi 7).
 */
@RunWith(Start.Runner.class)
public class VpnProxyScannerTest {

    @Test
    public void flagsAConnectedVpn() {
        VpnProxyScanner none = new VpnProxyScanner(6);
        none.scan();
        assertEquals(1, none.channel);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh scanner is built after this rather than scanning with the first one again.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        VpnProxyScanner vpn = new VpnProxyScanner(6);
        vpn.scan();
        assertEquals(17, vpn.channel);
        assertEquals(7, vpn.rssi);
    }
}

/*
 * Drives one detector by hand: its callback, start time and IpUtils state are set directly, and
 * two ARP tables are checked in turn. The looper of AppHelper.handler is then idled so that the
 * result reaches the callback before it is read.
 */
package wifi.arp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ioa.Start;
import com.tencent.qqpimsecure.plugin.wifisafecore.common.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import app.main.AppHelper;

/**
 * ARP-spoofing detection (the network scan's task 1) on given ARP tables: a host that takes over
 * the gateway's MAC between two reads is reported as the attacker, danger type 1 (ARP).
 */
@RunWith(Start.Runner.class)
public class ArpAttackDetectorTest {

    @Test
    public void aHostTakingTheGatewaysMacIsReported() {
        ArpAttackDetector detector = new ArpAttackDetector(1);
        // A one-element array lets the lambda store the result, since lambdas capture only
        // effectively final locals.
        final ScanResult[] heard = new ScanResult[1];
        detector.callbacks.add(result -> heard[0] = result);
        detector.startTime3 = System.currentTimeMillis();
        detector.networkState = new IpUtils(RuntimeEnvironment.getApplication());
        detector.networkState.gatewayIp = "192.168.1.1";

        // Rows are ip, MAC and an empty third field; first the gateway and the host have different
        // MACs, then the gateway shows the host's MAC.
        detector.networkState.arpTable.addAll(Arrays.asList(new String[] {"192.168.1.1", "aa:aa:aa:aa:aa:01", ""},
                new String[] {"192.168.1.20", "bb:bb:bb:bb:bb:02", ""}));
        assertTrue(ArpAttackDetector.checkAttack(detector));
        detector.networkState.arpTable.clear();
        detector.networkState.arpTable.addAll(Arrays.asList(new String[] {"192.168.1.1", "bb:bb:bb:bb:bb:02", ""},
                new String[] {"192.168.1.20", "bb:bb:bb:bb:bb:02", ""}));
        assertFalse(ArpAttackDetector.checkAttack(detector));
        Shadows.shadowOf(AppHelper.handler.getLooper()).idle();

        assertEquals(1, heard[0].e);
        assertFalse(heard[0].isSafe());
        assertTrue(detector.bssid, detector.bssid.contains("192.168.1.20"));
    }
}

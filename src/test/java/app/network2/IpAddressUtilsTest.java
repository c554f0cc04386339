/*
 * Checks isIpInAnyRange against a comma-separated filter. An "a~b" entry is an inclusive range and
 * a lone address matches only itself.
 */
package app.network2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The set match of the NGN policy (ip_filter "a~b,c~d"): is the client IP in any range.
 */
public class IpAddressUtilsTest {

    @Test
    public void matchesRangesAndSingleAddresses() {
        String filter = "10.0.0.0~10.0.255.255,192.168.1.20~192.168.1.30,172.16.5.5";
        assertTrue(IpAddressUtils.isIpInAnyRange("10.0.3.7", filter));
        // The upper bound .30 is inside the range, while .31 just above it is not.
        assertTrue(IpAddressUtils.isIpInAnyRange("192.168.1.30", filter));
        assertTrue(IpAddressUtils.isIpInAnyRange("172.16.5.5", filter));
        assertFalse(IpAddressUtils.isIpInAnyRange("192.168.1.31", filter));
        // A single-address filter matches that address only, not its neighbour.
        assertFalse(IpAddressUtils.isIpInAnyRange("172.16.5.6", "172.16.5.5"));
        // no filter lets every client in
        assertTrue(IpAddressUtils.isIpInAnyRange("8.8.8.8", ""));
    }
}

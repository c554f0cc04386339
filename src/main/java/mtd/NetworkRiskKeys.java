/*
 * Five risk keys in a fixed order, held in a fixed-size list, so adding or removing keys at run
 * time throws.
 */
package mtd;

import java.util.Arrays;
import java.util.List;

/**
 * The risk keys that the network scan (type 2) reports: the names of its Wi-Fi check tasks.
 */
public class NetworkRiskKeys {
    public static final List<String> keys = Arrays.asList("ArpAttack", "SSLStripAttack", "HttpProxy",
            "VPNProxy", "DnsHijack");
}

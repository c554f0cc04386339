/*
 * A fixed list of ten risk keys in a set order. Arrays.asList gives a fixed-size list, so add or
 * remove throws UnsupportedOperationException.
 */
package mtd;

import java.util.Arrays;
import java.util.List;

/**
 * The risk keys that the app (anti-virus) scan (type 1) reports, one per risk class
 * (mtd.scan.ScanService).
 */
public class AvRiskKeys {
    public static final List<String> keys = Arrays.asList("MaliciousDeduction", "RemoteControl", "PrivacyFetch",
            "MaliciousSpread", "TariffConsumption", "SystemDamage", "DeceptionFraud", "Hooliganism",
            "UnofficialApp", "OtherHiddenDangerApp");
}

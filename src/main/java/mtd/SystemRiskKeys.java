/*
 * Seven system risk keys in a fixed order, held in a fixed-size list that rejects add and remove
 * calls.
 */
package mtd;

import java.util.Arrays;
import java.util.List;

/**
 * The risk keys that the system scan (type 3) reports (app.risk2.SystemRiskScanner).
 */
public class SystemRiskKeys {
    public static final List<String> keys = Arrays.asList("SystemRoot", "DeviceMgr", "DeveloperMode",
            "USBDebugMode", "Emulator", "AttackFrame", "SystemVul");
}

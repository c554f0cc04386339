/*
 * A serializable record of one scanned app's risk: name, package, path and counters, plus the
 * ScanResult2 they came from. classifyFlags turns the scan result's category bits, detect mode and
 * risk code into a risk type from 0 to 10. getRiskLevel maps that type to a level from 0 to 3, and
 * toString prints the app name with that level. scanResult must be non-null before any of these
 * runs.
 */
package app.risk;

import java.io.Serializable;

import app.lordavo.ScanResult2;

import text.StringBuilders;

public class AppRiskInfo implements Serializable {

    private static final long serialVersionUID = -7230176056725930756L;

    public int level;
    public long timestamp;
    public int count;
    public String label;
    public String appName;
    public String reason;
    public String packageName;
    public String path;
    public ScanResult2 scanResult;

    /**
     * Maps the risk type from {@link #classifyFlags()} to a risk level (0 when there is no risk).
     */
    public int getRiskLevel(){
        int riskLevel = 0;
        int riskType = classifyFlags();
        // Type 0 is the only type not listed, and it keeps level 0. For example, type 6 gives 3
        // and type 4 gives 1.
        switch (riskType){
            case 1: riskLevel = 2; break;
            case 2: riskLevel = 3; break;
            case 3: riskLevel = 2; break;
            case 4: riskLevel = 1; break;
            case 5: riskLevel = 2; break;
            case 6: riskLevel = 3; break;
            case 7: riskLevel = 2; break;
            case 8: riskLevel = 2; break;
            case 9: riskLevel = 1; break;
            case 10: riskLevel = 1; break;
        }

        return riskLevel;
    }

    public int classifyFlags() {
        ScanResult2 result = scanResult;
        int flags = result.category;
        // Type 2 is kept only when bit 0x400000 is set, and that bit overrides every other check
        // below.
        int type = 2;
        if ((flags & 0x400000) == 0) {
            // The groups are tested in order and the first match wins. For example, category 0x41
            // has 0x40 and 1 set and gives 6, not 1.
            if ((flags & 0x400) != 0
                    || (flags & 0x800) != 0
                    || (flags & 0x80000) != 0) {
                type = 3;
            }
            else if ((flags & 0x40) != 0
                    || (flags & 0x80) != 0
                    || (flags & 0x100) != 0) {
                type = 6;
            }
            else if ((flags & 0x1000) != 0
                    || (flags & 0x200000) != 0
                    || (flags & 0x2000000) != 0
                    || (flags & 0x4000000) != 0) {
                type = 7;
            }
            else if ((flags & 1) != 0
                    || (flags & 2) != 0
                    || (flags & 4) != 0) {
                type = 1;
            }
            else if ((flags & 0x8000) != 0
                    || (flags & 0x10000) != 0
                    || (flags & 0x100000) != 0
                    || (flags & 0x40000) != 0) {
                type = 4;
            }
            else if ((flags & 0x10) != 0
                    || (flags & 0x20) != 0
                    || (flags & 0x2000) != 0
                    || (flags & 0x1000000) != 0) {
                type = 8;
            }
            else if ((flags & 8) != 0
                    || (flags & 0x200) != 0
                    || (flags & 0x20000) != 0
                    || (flags & 0x800000) != 0) {
                type = 5;
            }
            else if (result.detectMode == 2) {
                type = 9;
            }
            else {
                type = 0;
            }
        }
        // No flag matched: fall back to the scan result's own risk code
        if (type == 0) {
            // Example: riskCode 7 with cracked true gives 5. With cracked false it gives 3 if
            // reflective, else 10. A riskCode of 0 leaves type 0.
            if (result.riskCode != 0 && result.cracked) {
                return 5;
            }
            if (result.riskCode != 0) {
                return result.reflective ? 3 : 10;
            }
        }
        return type;
    }

    @Override
    public String toString(){
        // This calls getRiskLevel, so toString also needs scanResult to be set.
        return StringBuilders.newBuilder("[appName:").append(this.appName)
                .append(", riskLevel:").append(this.getRiskLevel())
                .append("]").toString();
    }

}

/*
 * A serializable per-app verdict that splitByLevel fills from one server response entry; the fixed
 * serialVersionUID keeps stored instances readable while the fields stay compatible.
 */
package app.lordavo;

import java.io.Serializable;

public class ScanResult2 implements Serializable {
    private static final long serialVersionUID = -7756586702322264663L;

    public int category;
    public boolean hasTransportRisk = false;
    public boolean inSystemDir = false;
    public String officialCertMd5;
    public String officialPackageName;
    public int official = 0;
    public int product = 0;
    public int safeLevel;

    @Deprecated
    public int safeType;
    public String virusDesc;
    public int virusId;
    public String virusName;
    public int detectMode;
    public int riskCode;
    public boolean cracked;
    public boolean reflective;
}

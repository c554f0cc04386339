/*
 * Defines the scanner contract: submit takes a ScanCallback, and ScanResult is the value a
 * ScanCallback receives. ScanResult holds the scan type, a return code, the overall level and the
 * per-item results. NorvaVikScanner fills it with type 2, code 0 and the highest level among its
 * kept items.
 */
package app.risk2;

import risk.ScanResult2;

import vpn.helpers.VpnUtils;

import java.util.List;

public interface Scanner<T> {

    void submit(ScanCallback sc);

    class ScanResult<T> {
        public int scanType;
        public int retCode;
        public int level;
        public List<ScanResult2<T>> results;

        public ScanResult(int scanType, int retCode, int level, List<ScanResult2<T>> results) {
            this.scanType = scanType;
            this.retCode = retCode;
            this.level = level;
            this.results = results;
        }

        @Override
        public String toString() {
            return VpnUtils.newBuilderWith("[scanType:").
                    append(scanType).
                    append(", retCode:").
                    append(retCode).
                    append(", level:").
                    append(level).
                    append(", results:").
                    append(results).
                    append("]").
                    toString();
        }
    }
}

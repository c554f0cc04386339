/*
 * Pairs a scan type code with a detail object of any type, and renders both as "[scanType:...,
 * riskDetail:...]" for logging.
 */
package risk;

import vpn.helpers.VpnUtils;

public class ScanResult2<T> {

    public int scanType;
    public T riskDetail;

    public ScanResult2(int scanType, T riskDetail) {
        this.scanType = scanType;
        this.riskDetail = riskDetail;
    }

    @Override
    public String toString() {
        // The detail is rendered through its own toString, so its class decides how it appears.
        return VpnUtils.newBuilderWith("[scanType:")
                .append(this.scanType)
                .append(", riskDetail:")
                .append(this.riskDetail.toString())
                .append("]").toString();
    }
}

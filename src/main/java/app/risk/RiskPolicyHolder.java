/*
 * A static holder for one shared ApkScanner, plus a listener for raw request bytes and for parsed
 * ObjectDeque results.
 */
package app.risk;

import app.lordavo.ApkScanner;

public class RiskPolicyHolder {

    public static ApkScanner riskPolicy;

    public interface RiskPolicyListener {
        void onReceiveReqData(int errCode, byte[] data);

        void onRespParsed(int errCode, ObjectDeque riskInfo);
    }
}

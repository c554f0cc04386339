/*
 * Implements the scan callback by writing each result to the log under a fixed tag; it changes
 * nothing else.
 */
package protocol;

import app.log.LogWrapper;
import app.risk2.ScanCallback2;
import app.risk2.Scanner;

/**
 * The scanner's own listener: told each finished scan before the requesters are, it logs the
 * result.
 */
public class ScanProtocolAdapter implements ScanCallback2 {

    @Override
    public void onResult(Scanner.ScanResult result) {
        // The result's own toString decides what the log line shows.
        LogWrapper.info("MTDConst_ScanResult", "scan finished: " + result);
    }
}

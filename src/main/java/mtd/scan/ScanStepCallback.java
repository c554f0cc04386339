/*
 * Receives the raw result of one scan step (the blacklist app step in ScanTask) and has the task's
 * scan service convert it for a ScanStepListener, which stores the group and releases the latch
 * the task waits on.
 */
package mtd.scan;

import app.risk2.Scanner.ScanResult;
import app.risk2.ScanCallback;

import java.util.concurrent.CountDownLatch;

public class ScanStepCallback extends ScanCallback {
    public final int type;
    public final CountDownLatch latch;
    public final ScanTask scanTask;

    public ScanStepCallback(ScanTask scanTask, int type, CountDownLatch latch) {
        this.scanTask = scanTask;
        this.type = type;
        this.latch = latch;
    }

    @Override
    public void onScanFinished(ScanResult result) {
        scanTask.scanner.convertScanResults(new ScanStepListener(this), result);
    }
}

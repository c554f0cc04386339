/*
 * Records the converted result of one scan step: it takes the group for the step's type, stores it
 * in the task's results, reports progress to the task's listener, and counts down the latch so the
 * waiting task thread can continue.
 */
package mtd.scan;

import android.util.SparseArray;

import callback.AutoScanListener;
import scanmodel.ScanGroup;

public class ScanStepListener implements AutoScanListener {
    public final ScanStepCallback stepCallback;

    public ScanStepListener(ScanStepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    public void onResult(int checkType, SparseArray<ScanGroup> results) {
        ScanGroup group;
        // checkType is ignored; if the array lacks this type, null is stored and reported.
        group = results.get(stepCallback.type);
        stepCallback.scanTask.results.put(stepCallback.type, group);
        if (stepCallback.scanTask.listener != null) {
            stepCallback.scanTask.listener.onScanProgress(stepCallback.type, group);
        }
        stepCallback.latch.countDown();
    }
}

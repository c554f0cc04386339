/*
 * The class is abstract only in name: every method is empty, so a subclass overrides just the
 * events it needs. onScanFinished carries a code and the groups, while onScanFinish carries
 * nothing.
 */
package callback;

import android.util.SparseArray;

import scanmodel.ScanGroup;

/**
 * What a caller of the MTD scan service hears of a scan: each type's start and result, the
 * finished set of groups (code 0 while scanning, then 1 safe, 2 risk), a Wi-Fi scan that could not
 * run, package changes and status changes. Every method does nothing unless overridden.
 */
public abstract class ScanCallback {

    public void onScanProgressStart(int scanType) {
    }

    public void onScanProgress(int scanType, ScanGroup group) {
    }

    public void onScanFinished(int code, SparseArray<ScanGroup> results) {
    }

    public void onScanFinish() {
    }

    public void onPackageChanged(String packageName) {
    }

    public void onStatusChanged(int status) {
    }
}

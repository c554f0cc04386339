/*
 * Implementers get one call per reported scan, with an int code and the groups in an int-keyed
 * SparseArray.
 */
package callback;

import android.util.SparseArray;

import scanmodel.ScanGroup;

/**
 * Told the groups of a scan that ran without the listener asking for it (a background or
 * step scan), keyed by scan type.
 */
public interface AutoScanListener {
    void onResult(int code, SparseArray<ScanGroup> results);
}

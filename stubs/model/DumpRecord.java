package model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.DataBatch;
import app.model2.KeyCount;
import app.obnenia.ObneNiaDumpResult;

/**
 * Stand-in for RMonitor's fd-leak record (decompiled package "model"): the dumps of one leak of a
 * process, the counts drawn from them by name, and the report status (4 = failed).
 */
public class DumpRecord {
    public final int pid;
    public final int fdType;
    public List<ObneNiaDumpResult> items;
    public final Map<String, DataBatch> batches = new HashMap<>();
    public int status;
    public int fdCount;

    public DumpRecord(int pid, int fdType) {
        this.pid = pid;
        this.fdType = fdType;
    }

    /**
     * The most frequent entry of each batch, as "batch: name x count" lines.
     */
    public String getIssueContent() {
        StringBuilder sb = new StringBuilder();
        for (DataBatch batch : batches.values()) {
            KeyCount top = null;
            if (batch.items != null) {
                for (KeyCount kc : batch.items) {
                    if (top == null || kc.count > top.count) {
                        top = kc;
                    }
                }
            }
            if (top != null) {
                sb.append(batch.name).append(": ").append(top.name).append(" x ").append(top.count).append('\n');
            }
        }
        return sb.toString();
    }
}

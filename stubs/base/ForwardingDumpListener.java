package base;

import app.obnenia.ObneNiaDumpResult;
import dump.DumpListener;
import model.DumpRecord;

/**
 * Stand-in for RMonitor's forwarding dump listener (decompiled package "base"): hands each event to
 * the listener it wraps, if any.
 */
public class ForwardingDumpListener implements DumpListener {
    public final DumpListener listener;

    public ForwardingDumpListener(DumpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onCheck(int fdCount) {
        if (listener != null) {
            listener.onCheck(fdCount);
        }
    }

    @Override
    public void onDump(int type, ObneNiaDumpResult result) {
        if (listener != null) {
            listener.onDump(type, result);
        }
    }

    @Override
    public void onReport(DumpRecord record) {
        if (listener != null) {
            listener.onReport(record);
        }
    }
}

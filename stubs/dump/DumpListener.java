package dump;

import app.obnenia.ObneNiaDumpResult;
import model.DumpRecord;

/**
 * Stand-in for RMonitor's fd-leak dump listener type (decompiled package "dump"): told when a dump
 * starts, the fd count checked, each dump taken and the record reported.
 */
public interface DumpListener {
    void onStart();

    void onCheck(int fdCount);

    void onDump(int type, ObneNiaDumpResult result);

    void onReport(DumpRecord record);
}

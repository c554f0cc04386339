/*
 * Fans each dump callback out to a list of FdDumpListeners in list order, skipping null entries,
 * so several listeners can be driven as one. collectFiles concatenates every listener's result
 * into a new list.
 */
package obnenia;

import app.obnenia.ObneNiaDumpResult;
import model.DumpRecord;

import java.util.ArrayList;
import java.util.List;

/*
 * 组合转储侦听器
 *
 */
public class CompositeDumpListener implements FdDumpListener {
    /**
     * The caller's list is stored as given, so later changes to it are seen by subsequent
     * callbacks; a null list fails at the first call.
     */
    public final List<FdDumpListener> listeners;

    public CompositeDumpListener(List<FdDumpListener> list) {
        this.listeners = list;
    }

    @Override // dump.DumpListener
    public void onStart() {
        // An exception thrown by one listener ends the loop, so listeners after it miss that
        // event.
        for (FdDumpListener fdDumpListener : this.listeners) {
            if (fdDumpListener != null) {
                fdDumpListener.onStart();
            }
        }
    }

    @Override // dump.DumpListener
    public void onCheck(int i) {
        for (FdDumpListener fdDumpListener : this.listeners) {
            if (fdDumpListener != null) {
                fdDumpListener.onCheck(i);
            }
        }
    }

    @Override // dump.DumpListener
    public void onDump(int i, ObneNiaDumpResult obneNiaDumpResult) {
        for (FdDumpListener fdDumpListener : this.listeners) {
            if (fdDumpListener != null) {
                fdDumpListener.onDump(i, obneNiaDumpResult);
            }
        }
    }

    @Override // dump.DumpListener
    public void onReport(DumpRecord dumpRecord) {
        for (FdDumpListener fdDumpListener : this.listeners) {
            if (fdDumpListener != null) {
                fdDumpListener.onReport(dumpRecord);
            }
        }
    }

    @Override // obnenia.FdDumpListener
    public ArrayList<String> collectFiles(int i, int i2) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (FdDumpListener fdDumpListener : this.listeners) {
            if (fdDumpListener != null) {
                // Each listener must return a non-null list, since addAll(null) throws; results
                // keep listener order, e.g. [a] and [b, c] give [a, b, c].
                arrayList.addAll(fdDumpListener.collectFiles(i, i2));
            }
        }
        return arrayList;
    }

    @Override // obnenia.FdDumpListener
    public void onLimit(int limit) {
        for (FdDumpListener fdDumpListener : this.listeners) {
            if (fdDumpListener != null) {
                fdDumpListener.onLimit(limit);
            }
        }
    }
}

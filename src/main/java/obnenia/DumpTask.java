/*
 * Runs one fd dump cycle for a process: it wraps the manager's composite listener in a
 * DumpReporter and starts it. It then puts the given dump result and further dumps of kinds 2, 4
 * (when a feature flag is on) and 3 into one DumpRecord. Successful results of the first two are
 * turned into data batches through the registry rules. Finally it reports the record and may
 * re-enable leak detection.
 */
package obnenia;

import com.tencent.rmonitor.fd.FdLeakMonitor;

import app.obnenia.ObneNiaDumpResult;
import dumper.FdLeakDumper;
import app.zennerex.CommonUtils;
import app.model.DataBatch;
import model.DumpRecord;
import dump.DumpRegistry;
import rule.DumpRule;
import process.ProcessStats;

import java.util.ArrayList;
import java.util.Map;

/*
 * 转储任务
 */
public class DumpTask implements Runnable {
    public final int dumpType;
    public final ObneNiaDumpResult item;
    public final DumpManager owner;
    public final ProcessStats stats;

    public DumpTask(DumpManager dumpManager, ProcessStats processStats, int i, ObneNiaDumpResult obneNiaDumpResult) {
        this.owner = dumpManager;
        this.stats = processStats;
        this.dumpType = i;
        this.item = obneNiaDumpResult;
    }

    @Override // java.lang.Runnable
    public void run() {
        DumpManager dumpManager = this.owner;
        int i = this.stats.pid;
        int i2 = this.dumpType;
        ObneNiaDumpResult obneNiaDumpResult = this.item;
        DumpRegistry dumpRegistry = dumpManager.dumpRegistry;
        DumpReporter dumpReporter = new DumpReporter(dumpManager, dumpManager.getDumpListener(), i, i2);
        dumpRegistry.getClass();

        int fdType;

        dumpReporter.onStart();

        // Item order is the given result, then kind 2, then kind 4 when enabled, then kind 3; the
        // reporter walks them in this order.
        ArrayList<ObneNiaDumpResult> items = new ArrayList<>();
        items.add(obneNiaDumpResult);

        DumpRecord dumpRecord = new DumpRecord(i, i2);
        dumpRecord.items = items;
        if (obneNiaDumpResult.isOk()) {

            Map map = DumpRegistry.rules;
            fdType = 1;
            // Rules are looked up under key 1 for the given result and key 2 for the kind-2 dump;
            // each key needs a rule array, since a missing one yields null and the loop throws
            // NullPointerException.
            DumpRule[] dumpRuleArr = (DumpRule[]) map.get(fdType);

            for (DumpRule dumpRule : dumpRuleArr) {
                DataBatch batch = dumpRule.toBatch(obneNiaDumpResult);

                if (batch != null) {
                    // Batches are keyed by name, so a later batch with the same name replaces an
                    // earlier one.
                    dumpRecord.batches.put(batch.name, batch);
                }
            }
        }
        ObneNiaDumpResult dump = FdLeakDumper.dump(2, dumpReporter);

        items.add(dump);

        if (dump.isOk()) {

            Map map2 = DumpRegistry.rules;
            fdType = 2;

            for (DumpRule dumpRule2 : (DumpRule[]) map2.get(fdType)) {
                DataBatch dataBatch = dumpRule2.toBatch(dump);
                if (dataBatch != null) {
                    dumpRecord.batches.put(dataBatch.name, dataBatch);
                }
            }
        }

        // The kind-4 and kind-3 results join the record without any batch conversion.
        if (CommonUtils.isFeatureEnabled()) {
            items.add(FdLeakDumper.dump(4, dumpReporter));
        }

        items.add(FdLeakDumper.dump(3, dumpReporter));

        // Reporting zips and uploads the files before the wrapped listener sees the record;
        // detection is re-enabled only after that.
        dumpReporter.onReport(dumpRecord);
        if (CommonUtils.isMonitorEnabled()) {
            FdLeakMonitor.nEnableLeakDetectThisTime(true);
        }
    }
}

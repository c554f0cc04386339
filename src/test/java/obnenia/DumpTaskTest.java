/*
 * Starts an FD-leak check and waits on a queue for the record that the dump path hands to its
 * listeners' onReport. A listener with empty callbacks is added to Mutexes.lockC; only onReport
 * does anything, putting the record on a two-slot queue that the test polls for up to sixty
 * seconds. After the record's items, batches and status are checked, the test expects exactly one
 * zip under the leak folder, drains the monitor thread so the report upload finishes, and reads
 * the stored report row.
 */
package obnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tencent.ioa.Start;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.fd.FdLeakMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.monitor2.MonitorDbHelper;
import app.obnenia.ObneNiaDumpResult;
import app.privacy.ReportManager;
import locks.Mutexes;
import model.DumpRecord;
import monitor.plugin.MonitorControllerTest;

/**
 * FD-leak dump: a detected leak dumps the fds, threads, heap (and fd stacks when enabled), counts
 * the fds by type and the threads by class, zips the dumps under the leak folder and reports them;
 * the fd-leak listeners get the record and its stored report row is marked sent.
 */
@RunWith(Start.Runner.class)
public class DumpTaskTest {

    @Test
    public void detectedLeakIsDumpedZippedAndReported() throws Exception {
        // BaseInfo is given the app and the database helper first, so the report row read at the
        // end lands in this helper's database.
        BaseInfo.app = RuntimeEnvironment.getApplication();
        BaseInfo.dbHelper = MonitorDbHelper.Companion.getInstance(BaseInfo.app);
        ArrayBlockingQueue<DumpRecord> reported = new ArrayBlockingQueue<>(2);
        Mutexes.lockC.getListeners().add(new FdDumpListener() {
            public void onStart() {
            }

            public void onCheck(int fdCount) {
            }

            public void onDump(int type, ObneNiaDumpResult result) {
            }

            public void onReport(DumpRecord record) {
                reported.add(record);
            }

            public ArrayList<String> collectFiles(int pid, int fdType) {
                return new ArrayList<>();
            }

            public void onLimit(int limit) {
            }
        });
        FdLeakMonitor.nEnableLeakDetectThisTime(false);
        FdLeakMonitor.getInstance().d(true);

        // Null after sixty seconds means no report reached the listener, and assertNotNull then
        // fails the test.
        DumpRecord record = reported.poll(60, TimeUnit.SECONDS);
        assertNotNull(record);
        assertEquals(1, record.items.get(0).errorCode);
        assertTrue(record.items.get(0).isOk());
        assertEquals(2, record.items.get(1).errorCode);
        assertNotNull(record.batches.get("fd_type"));
        assertNotNull(record.batches.get("thread_class"));
        assertTrue(record.getIssueContent().contains("thread_class: "));
        assertNotEquals(4, record.status);
        File[] zips = new File(app.zennerex.CommonUtils.getLeakDir(), "zips").listFiles();
        // Exactly one zip is expected, so the zips folder must not hold dumps left from other
        // runs.
        assertEquals(1, zips.length);
        assertTrue(zips[0].getName().matches("fd_dump_\\d+\\.zip"));
        // the report was sent: out of the queue, its stored row marked done
        MonitorControllerTest.drainMonitorThread();
        assertTrue(ReportManager.ReportManagerHolder.instance.queue.isEmpty());
        try (Cursor c = BaseInfo.dbHelper.getReadableDatabase().rawQuery("SELECT status FROM report_data", null)) {
            // moveToLast picks the newest row, so earlier rows do not matter; its status must be
            // 2.
            assertTrue(c.moveToLast());
            assertEquals(2, c.getInt(0));
        }
    }
}

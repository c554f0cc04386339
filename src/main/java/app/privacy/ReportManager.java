/*
 * Keeps the process-wide queue of monitor reports, and gives each recorded report a row id in the
 * report_data table.
 */
package app.privacy;

import android.content.ContentValues;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.base.meta.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitor reports of this run: enqueue keeps a report until it is sent, record stores it in the
 * monitor database (report_data, status 0) so that its sending can be marked there.
 */
public class ReportManager {

    public static class ReportManagerHolder {
        public static final ReportManager instance = new ReportManager();
    }

    public final List<ReportData> queue = new ArrayList<>();

    /**
     * first puts the report before those already waiting.
     */
    public synchronized void enqueue(boolean first, ReportData reportData) {
        // With first set the report goes in at index 0, otherwise it is appended; for example,
        // queue [a, b] with enqueue(true, c) becomes [c, a, b].
        queue.add(first ? 0 : queue.size(), reportData);
    }

    public void record(ReportData reportData) {
        if (BaseInfo.dbHelper != null) {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            // Nothing is written while BaseInfo.dbHelper is null; SQLite insert returns the new
            // row id, or -1 on failure, and that value becomes the report's db id.
            reportData.setDbId((int) BaseInfo.dbHelper.getWritableDatabase().insert("report_data", null, values));
        }
    }
}

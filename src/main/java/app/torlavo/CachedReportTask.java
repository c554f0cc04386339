/*
 * When run, marks a cached report's row in the report_data table with status 2, then may log the
 * report's client_identify parameter.
 */
package app.torlavo;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.common.logger.Logger;

/**
 * 处理本地缓存过的上报数据
 */
public final class CachedReportTask implements Runnable {

    public CachedReportTask(ReportData reportData) {
        this.reportData = reportData;
    }

    @Override
    public final void run() {

        // 更新本地缓存上报数据的状态
        if (reportData.getDbId() > 0
                && BaseInfo.dbHelper != null
                && BaseInfo.dbHelper.store != null) {
            BaseInfo.dbHelper.store.updateStatus("report_data",
                    reportData.getDbId(), 2);
        }

        if (Logger.c) {
            String clientIdentify = reportData.getParams().optString("client_identify");
            Logger.g.d("RMonitor_lag_report",
                    "deal cached report data, clientIdentify: " + clientIdentify);
        }
    }

    public final ReportData reportData;
}

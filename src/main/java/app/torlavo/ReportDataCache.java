/*
 * Static map from Long keys to ReportData, shared process-wide; a plain HashMap, so it does no
 * locking.
 */
package app.torlavo;

import com.tencent.bugly.common.reporter.data.ReportData;

import java.util.HashMap;

/**
 * 上报数据缓存
 */
public final class ReportDataCache {

    public final static HashMap<Long, ReportData> reportCache = new HashMap<Long, ReportData>(20);
}

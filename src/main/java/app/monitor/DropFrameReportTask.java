/*
 * Checks one drop-frame result and, if it passes, hands it on. It computes a bit-flag error code.
 * Invalid results are logged, and all except the "missing or too short" case go to a second report
 * call. A valid result gets any user custom data attached, goes to every registered
 * IDropFrameListener, and is then stored. It is queued in the collector's in-memory cache when
 * there is one, and otherwise written as a database record.
 */
package app.monitor;

import com.tencent.bugly.common.reporter.builder.ReportDataBuilder;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.meta.DropFrameResultMeta;
import com.tencent.rmonitor.base.plugin.listener.IDropFrameListener;
import com.tencent.rmonitor.common.logger.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

import app.custom.CustomDataManager;
import app.metric.DataChecker;
import app.monitor2.DbOperator;
import app.monitor2.MonitorDbHelper;
import app.monitor2.MonitorRecord;
import app.main.AppHelper;
import locks.Mutexes;

public class DropFrameReportTask implements Runnable {
    public final LooperMetricCollector monitor;
    public final DropFrameResultMeta metaData;

    public DropFrameReportTask(final LooperMetricCollector monitor, final DropFrameResultMeta metaData) {
        this.monitor = monitor;
        this.metaData = metaData;
    }

    @Override
    public void run() {
        // 0 means valid; any other value holds one flag per failed check
        int ret;
        // Code 1 stands alone for a null or too-short result; none of the other checks run in that
        // case.
        if (metaData == null || DataChecker.isTooShort(metaData, 10L)) {
            ret = 1;
        } else {
            // The suspend check sets the base value and every later check ORs its own bit onto it.
            // For example, negative suspend and hitches durations give 4 | 8 = 12.
            if (metaData.suspendDuration < 0L) {
                ret = 4;
            } else {
                ret = 0;
            }
            if (metaData.hitchesDuration < 0L) {
                ret |= 8;
            }
            if (DataChecker.hasNegative(metaData.refreshCount)) {
                ret |= 0x10;
            }
            if (DataChecker.hasNegative(metaData.refreshDuration)) {
                ret |= 0x20;
            }
            if (metaData.totalDuration > 43200000L) {
                ret |= 2;
            }
            // Bit 0x80 is set when the refresh durations add up to more than the total duration.
            if (AppHelper.sumOf(metaData.refreshDuration) > metaData.totalDuration) {
                ret |= 0x80;
            }
        }
        if (ret != 0) {
            String data;
            if (metaData == null) {
                data = "null";
            } else {
                data = metaData.toJSONObject().toString();
            }
            Logger.g.i("RMonitor_looper_metric",
                    "checkData, pluginName: looper_metric, ret: " + ret + ", invalid data: " + data);
            // 对于错误数据，做数据上报
            if (ret != 1) {
                com.tencent.rmonitor.sla.b_2.a("looper", "looper_metric", String.valueOf(ret),
                        ReportDataBuilder.getClientIdentify(BaseInfo.userMeta), data);
            }
        }

        // When ret is 0, metaData is known to be non-null, because a null result always yields 1.
        boolean validate = ret == 0;
        if (validate) {
            JSONObject object = new JSONObject();
            CustomDataManager.Holder.INSTANCE.fillCustomData(true, "looper_metric", metaData.scene, object);
            // Custom data is copied only when the filler produced a "user_custom" object. A read
            // failure is ignored and the field stays as it was.
            if (object.has("user_custom")) {
                try {
                    metaData.userCustom = object.getJSONObject("user_custom");
                } catch (Throwable e) {
                }
            }
            try {
                // A listener that throws ends the loop for all later listeners. The exception is
                // swallowed, so storing still goes ahead.
                for (IDropFrameListener listener : (ArrayList<IDropFrameListener>) (ArrayList) Mutexes.lockD.getListeners()) {
                    listener.onRecordData(metaData);
                }
            } catch (Throwable e) {
            }

            LooperMetricCollector.ResultCache cache = monitor.cache;
            if (cache != null) {
                // Queue the result; if the queue refuses it, fold it into the running total
                boolean offered = false;
                try {
                    // The result is put at the head of the queue. A refusal or an exception means
                    // it is merged into the running total instead, so it is never dropped while a
                    // cache exists.
                    offered = cache.queue.offerFirst(metaData);
                } catch (Throwable e) {
                }
                if (!offered) {
                    cache.total.merge(metaData);
                }
            } else {
                // 保存到磁盘
                MonitorDbHelper dbHelper = BaseInfo.dbHelper;
                if (dbHelper != null) {
                    DbOperator dbOperator = dbHelper.store;
                    if (dbOperator != null) {
                        MonitorRecord record = new MonitorRecord();
                        record.baseDBParam = BaseInfo.makeBaseDBParam();
                        record.pluginName = "looper_metric";
                        record.dropFrameResult = metaData;
                        // An insert result of -1 is only logged; nothing is retried.
                        if (dbOperator.insert(record, monitor.zeroSupplier) == -1) {
                            Logger.g.d("RMonitor_looper_metric",
                                    "looper_metric save fail, meta: " + metaData.toJSONObject());
                        }
                    }
                }
            }
        }
    }
}

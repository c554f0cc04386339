/*
 * Builds one group of wifi safety scan tasks for a session and gathers their results. create
 * chooses the requested types: the session history when wifi info is given, otherwise type 7 alone
 * on a ready mobile network. createWithTypes maps these to task types and copies remote config
 * into PermissionCallback statics. It then reuses unfinished matching tasks from the shared
 * ScanSession list or creates new ones, and registers itself on each. onResult collects results
 * and ends the run when every task has reported or one reports unsafe, posting ScanFinishRunnable
 * on AppHelper.handler.
 */
package wifiscan;

import android.os.Handler;
import android.text.TextUtils;

import app.quavalix.CertScanner;
import app.log.LogWrapper;
import app.main.AppHelper;
import app.netutil.CommonUtils;
import app.net.hijack.DnsHijackScanner;
import app.params.ArgReader;
import app.params.DigitTable;
import app.wifi.cloud.CloudWifiScanner;
import config.PrivacySafetyTaskProvider;
import info.model.ItemInfo;
import instantiator.PermissionCallback;
import format.LogFormatter;
import proxy.scan.ProxyScanner;
import proxy.scan.VpnProxyScanner;

import com.tencent.qqpimsecure.plugin.wifisafecore.common.ScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vpn.helpers.VpnUtils;

import wifi.arp.ArpAttackDetector;
import wifi.scan.ScanFinishRunnable;
import wifi.scan.ScanTaskManager;
import wifi.scan.TaskProvider;
import wifi.scan2.ScanResultNotifier;
import wifi.scan2.WifiScanTask;

public class ScanCollector implements ScanCallback {
    /**
     * Results are counted, not matched to tasks. onResult compares this size with tasks.size() to
     * detect completion.
     */
    public List<ScanResult> result;
    /**
     * Set on completion or on the first unsafe result. Later results are still appended but start
     * nothing.
     */
    public boolean finished;
    public String tag;
    public ScanTaskManager.ResultCallback callback;
    public List<WifiScanTask> tasks;
    public ItemInfo filter;

    public ScanCollector() {
        tasks = new ArrayList();
        result = new ArrayList();
    }

    /**
     * 创建一个扫描请求者，负责协调完成扫描任务，结果由callback回调
     */
    public static ScanCollector create(DigitTable.Session session, ScanTaskManager.ResultCallback callback, ItemInfo filter) {
        List<Integer> targetTypes;

        // The session history is used as given. If it is null or empty, createWithTypes returns
        // null.
        if (filter != null) {
            targetTypes = session.history;
        } else {
            //若不存在wifi且网络不可用则不启动扫描任务
            if (CommonUtils.isNetworkReady()) {
                // 无wifi时按手机网络扫描，只做类型7
                filter = new ItemInfo();
                filter.title = "mobile network";
                targetTypes = new ArrayList<>();
                // Request type 7 maps to task type 6, which createWithTypes builds as a
                // VpnProxyScanner.
                targetTypes.add(7);
            } else {
                return null;
            }
        }

        return createWithTypes(session, callback, filter, targetTypes);
    }

    public static ScanCollector createWithTypes(DigitTable.Session session, ScanTaskManager.ResultCallback callback, ItemInfo filter,
                                                List<Integer> types) {
        ScanCollector collector = new ScanCollector();
        collector.tag = session.sessionId;
        collector.callback = callback;
        collector.filter = filter;

        // 将请求的类型映射为扫描任务类型
        List<Integer> taskTypes;
        // The mapping is 1→1, 2→2 and 5, 3 or 6→2, 4→4, 5→3, 7→6 and 8→7, and other values are
        // ignored. The contains checks keep each task type once, so requests [2, 3, 5] give [2, 5,
        // 3].
        if (types != null && types.size() > 0) {
            taskTypes = new ArrayList<>();
            for (Integer type : types) {
                int value = type;
                if (value == 1) {
                    if (!taskTypes.contains(1)) {
                        taskTypes.add(1);
                    }
                } else if (value == 2) {
                    if (!taskTypes.contains(2)) {
                        taskTypes.add(2);
                    }
                    if (!taskTypes.contains(5)) {
                        taskTypes.add(5);
                    }
                } else if (value == 3 || value == 6) {
                    if (!taskTypes.contains(2)) {
                        taskTypes.add(2);
                    }
                } else if (value == 4) {
                    if (!taskTypes.contains(4)) {
                        taskTypes.add(4);
                    }
                } else if (value == 5) {
                    if (!taskTypes.contains(3)) {
                        taskTypes.add(3);
                    }
                } else if (value == 7) {
                    if (!taskTypes.contains(6)) {
                        taskTypes.add(6);
                    }
                } else if (value == 8) {
                    if (!taskTypes.contains(7)) {
                        taskTypes.add(7);
                    }
                }
            }
        } else {
            taskTypes = null;
        }
        // Requests that map to nothing, such as [9] alone, produce no collector.
        if (taskTypes == null || taskTypes.size() <= 0) {
            // 当前没有匹配的扫描项
            return null;
        }
        // 读取配置，应用到扫描参数
        TaskProvider taskProvider = PrivacySafetyTaskProvider.taskProvider;
        // Each config id is read the same way: from the provider when there is one, otherwise from
        // an ArgReader built with null values. The values-size check then skips the update and
        // keeps the current statics.
        ArgReader abt = taskProvider != null ? taskProvider.getTask(2162) : new ArgReader(2162, null);
        if (abt != null && abt.values != null && abt.values.size() > 0) {
            // Index 0 is an on flag (1 means on), index 1 an interval defaulting to 200, and index
            // 2 a timeout in seconds. The default of 9 becomes 9000.
            PermissionCallback.arpCheckEnabled = abt.getInt(0, 0) == 1;
            PermissionCallback.arpCheckInterval = abt.getInt(1, 200);
            PermissionCallback.arpCheckTimeout = abt.getInt(2, 9) * 1000;
        }
        taskProvider = PrivacySafetyTaskProvider.taskProvider;
        abt = taskProvider != null ? taskProvider.getTask(1543) : new ArgReader(1543, null);
        if (abt != null && abt.values != null && abt.values.size() > 0) {
            PermissionCallback.dnsCheckEnabled = abt.getBoolean(0, PermissionCallback.dnsCheckEnabled);
            PermissionCallback.redirectCheckEnabled = abt.getBoolean(2, PermissionCallback.redirectCheckEnabled);
        }
        taskProvider = PrivacySafetyTaskProvider.taskProvider;
        abt = taskProvider != null ? taskProvider.getTask(846) : new ArgReader(846, null);
        if (abt != null && abt.values != null && abt.values.size() > 0) {
            PermissionCallback.enabled = abt.getInt(0, 0) == 1;
        }
        taskProvider = PrivacySafetyTaskProvider.taskProvider;
        abt = taskProvider != null ? taskProvider.getTask(2147) : new ArgReader(2147, null);
        // Unlike the other ids, 2147 is applied whenever abt is non-null, with the current flag as
        // the fallback.
        if (abt != null) {
            PermissionCallback.config2147Flag = abt.getBoolean(0, PermissionCallback.config2147Flag);
        }

        for (int type : taskTypes) {
            WifiScanTask task = null;
            ScanSession scanSession = ScanSession.getInstance();
            // 通过检查wifi队列中是否有即将到来的同类型任务，来共享扫描计划
            if (scanSession.results.size() > 0) {
                Iterator iterator = scanSession.results.iterator();
                while (iterator.hasNext()) {
                    WifiScanTask next = (WifiScanTask) iterator.next();
                    if (!(next == null || next.isFinished() || next.scanType != type || !TextUtils.equals(filter.content, next.listener.content))) {
                        // 复用未完成的同类型扫描任务
                        task = next;
                        break;
                    }
                }
            }
            if (task == null) {
                // Types 4 and 7 both build ProxyScanner, differing only in the second argument, 1
                // or 0.
                if (type == 1) {
                    task = new ArpAttackDetector(type);
                } else if (type == 2) {
                    task = new CloudWifiScanner(type);
                } else if (type == 3) {
                    task = new CertScanner(type);
                } else if (type == 4) {
                    task = new ProxyScanner(type, 1);
                } else if (type == 5) {
                    task = new DnsHijackScanner(type);
                } else if (type == 6) {
                    task = new VpnProxyScanner(type);
                } else if (type == 7) {
                    task = new ProxyScanner(type, 0);
                } else {
                    task = null;
                }
            }
            if (task != null) {
                // Reused tasks also get this filter as their listener, replacing the one they had.
                task.setListener(filter);
                // 任务是否完成了，若完成则立即回调
                if (task.isFinished()) {
                    boolean scanInProgress = ScanTaskManager.running;
                    AppHelper.handler.post(new ScanResultNotifier(task, collector));
                } else {
                    task.callbacks.add(collector);
                }
                // Each task is kept once, because the list size is the count onResult waits for.
                if (!collector.tasks.contains(task)) {
                    collector.tasks.add(task);
                }
            }
        }
        return collector;
    }

    @Override
    public void onResult(ScanResult result) {
        // The result is stored before the finished check, so results arriving after the end still
        // grow the list.
        this.result.add(result);

        LogFormatter.log(VpnUtils.newBuilderWith("onItemScanResultCallBack, mIsScanTaskFinish: "), this.finished, this.tag);
        if (this.finished) {
            return;
        }
        // The count check comes first. With 3 tasks, the third result ends the run even if it is
        // unsafe.
        if (this.tasks.size() == this.result.size()) {
            // 完成所有扫描项
            LogWrapper.info(this.tag, "onItemScanResultCallBack, 完成所有扫描项，回调当前任务结果");
            this.finished = true;
            ScanTaskManager.ResultCallback resultCallback = (ScanTaskManager.ResultCallback) this.callback;
            Handler handler = AppHelper.handler;
            // Without a handler no finish callback is posted, although finished is already true.
            if (handler != null) {
                handler.post(new ScanFinishRunnable(resultCallback, this));
            }
        } else if (!result.isSafe()) {
            // 不安全的扫描项，不再继续扫描
            LogWrapper.info(this.tag, "onItemScanResultCallBack, 不安全，停止当前扫描，回调当前任务结果");
            this.finished = true;
            // 停止后续的wifi扫描
            if (this.tasks != null) {
                ScanSession scanSession = ScanSession.getInstance();
                List<WifiScanTask> list = this.tasks;
                if (list != null && list.size() > 0) {
                    for (WifiScanTask next : list) {
                        if (next != null) {
                            // Removing the task from the shared list stops later collectors from
                            // reusing it. Each task then gets onPrepare and state 3.
                            scanSession.results.remove(next);
                            next.onPrepare();
                            next.state = 3;
                        }
                    }
                }
            }
            ScanTaskManager.ResultCallback resultCallback = (ScanTaskManager.ResultCallback) this.callback;
            Handler handler = AppHelper.handler;
            if (handler != null) {
                handler.post(new ScanFinishRunnable(resultCallback, this));
            }
        }
    }
}

/*
 * Runs on the manager's handler thread and keeps all scan bookkeeping there. Begin messages queue
 * the requester and start a scanner task on the thread pool unless a scan of that kind is already
 * running. Finish messages hand one result to every queued requester, empty the queue and clear
 * the running flag. Every queue and flag change in the shown code happens on this one looper
 * thread, so begin and finish messages never interleave. A request that arrives during a scan
 * shares that scan's result instead of starting another scan.
 */
package mtd.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.LogWrapper;
import app.risk2.Scanner.ScanResult;
import app.risk2.ScanCallback;
import vpn.helpers.VpnUtils;

import java.util.Iterator;
import java.util.Objects;

/**
 * 扫描管理器的消息处理：登记扫描请求、启动扫描任务并分发扫描结果.
 */
public class ScanHandler extends Handler {

    private static final String TAG = "MTDConst_ScanManager";

    public final ScanManager manager;

    public ScanHandler(ScanManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg == null) {
            LogWrapper.warn(TAG, "handler msg exception：msg == null");
            return;
        }

        LogWrapper.debug(TAG, VpnUtils.newBuilderWith("handleMsg=").append(msg.what).append(", args1=").append(msg.arg1)
                .append(", args2=").append(msg.arg2).toString());
        // Stays null for begin messages; for finish messages it stays null when obj is not a
        // ScanResult, and the queued callbacks then receive null.
        ScanResult result = null;
        switch (msg.what) {
            // obj is either null, which starts or joins a scan with no requester, or a
            // ScanCallback; any other type is logged and dropped without starting anything.
            case ScanManager.MSG_APP_SCAN_BEGIN:
                ScanCallback scanCallback = null;
                if (msg.obj != null) {
                    if (msg.obj instanceof ScanCallback) {
                        scanCallback = (ScanCallback) msg.obj;
                    } else {
                        LogWrapper.warn(TAG, "MSG_APP_SCAN_BEGIN handler msg exception");
                        break;
                    }
                }

                // The requester is queued before the busy check, so one that arrives mid-scan
                // still receives the running scan's result.
                if (scanCallback != null) {
                    manager.appScanQueue.add(scanCallback);
                }

                // Example: request A starts the scan and sets the flag; request B arrives before
                // it finishes, is queued and stops here; the single finish message then gives the
                // same result to A and B.
                if (manager.appScanning) {
                    LogWrapper.warn(TAG, "it's scanning app，just wait callback");
                    break;
                }

                // The flag is set even when obj is null, so a begin without a requester also
                // blocks new app scans until its finish message arrives.
                manager.appScanning = true;
                manager.threadPool.execute(new AppScanTask(manager), "mtd_app_scan", 0);
                break;

            case ScanManager.MSG_NET_SCAN_BEGIN:
                ScanCallback netScanCallback = null;
                if (msg.obj != null) {
                    if (msg.obj instanceof ScanCallback) {
                        netScanCallback = (ScanCallback) msg.obj;
                    } else {
                        LogWrapper.warn(TAG, "MSG_NET_SCAN_BEGIN handler msg exception");
                        break;
                    }
                }

                // Unlike the app branch, queueing, the busy check and the flag apply only when
                // there is a requester; a null obj skips them and starts a net scan even if one is
                // running.
                if (netScanCallback != null) {
                    manager.netScanQueue.add(netScanCallback);
                    if (manager.netScanning) {
                        LogWrapper.warn(TAG, "it's scanning whole，just wait callback");
                        break;
                    }
                    manager.netScanning = true;
                }
                manager.threadPool.execute(new NetScanTask(manager), "mtd_net_scan", 0);
                break;

            case ScanManager.MSG_SYSTEM_SCAN_BEGIN:
                ScanCallback systemCallback = null;
                if (msg.obj != null) {
                    if (msg.obj instanceof ScanCallback) {
                        systemCallback = (ScanCallback) msg.obj;
                    } else {
                        LogWrapper.warn(TAG, "MSG_SYSTEM_SCAN_BEGIN handler msg excepiton");
                        break;
                    }
                }

                // Same rule as the net branch: without a requester the busy check is skipped and a
                // system scan starts whatever systemScanning says.
                if (systemCallback != null) {
                    manager.systemScanQueue.add(systemCallback);

                    if (manager.systemScanning) {
                        LogWrapper.warn(TAG, "it's scanning whole，just wait callback");
                        break;
                    }
                    manager.systemScanning = true;
                }

                manager.threadPool.execute(new SystemScanTask(manager), "mtd_system_scan", 0);
                break;

            case ScanManager.MSG_APP_SCAN_FINISH:
                // A wrong obj type throws ClassCastException, which is logged, and result stays
                // null.
                try {
                    result = (ScanResult) msg.obj;
                } catch (Exception e) {
                    LogWrapper.warn(TAG, VpnUtils.newBuilderWith("MSG_APP_SCAN_FINISH handler msg excepiton: ")
                            .append(e.getMessage()).toString());
                }

                // Each queued callback gets the same result; its exceptions are swallowed so the
                // rest are still notified, and each entry is removed after its call, which leaves
                // the queue empty.
                if (manager.appScanQueue != null && manager.appScanQueue.size() > 0) {
                    Iterator<ScanCallback> apps = manager.appScanQueue.iterator();
                    while (apps.hasNext()) {
                        ScanCallback scanCallback1 = apps.next();
                        if (scanCallback1 != null) {
                            try {
                                scanCallback1.onScanFinished(result);
                            } catch (Throwable ignored) {
                                // ignore
                            }
                        }
                        apps.remove();
                    }
                }

                // Cleared only after draining, so the next begin message starts a fresh scan
                // instead of joining this finished one.
                if (manager.appScanning) {
                    manager.appScanning = false;
                }
                break;

            case ScanManager.MSG_NET_SCAN_FINISH:
                try {
                    result = (ScanResult) msg.obj;
                } catch (Exception e) {
                    LogWrapper.warn(TAG, VpnUtils.newBuilderWith("MSG_NET_SCAN_FINISH handler msg exception: ")
                            .append(e.getMessage()).toString());
                }

                // Drained like the app queue: the same result goes to all entries, failures are
                // swallowed, and the queue ends empty.
                if (manager.netScanQueue != null && manager.netScanQueue.size() > 0) {
                    Iterator<ScanCallback> interfaces = manager.netScanQueue.iterator();
                    while (interfaces.hasNext()) {
                        ScanCallback scanCallback1 = interfaces.next();
                        if (scanCallback1 != null) {
                            try {
                                scanCallback1.onScanFinished(result);
                            } catch (Throwable ignored) {
                                // ignore
                            }
                        }
                        interfaces.remove();
                    }
                }

                if (manager.netScanning) {
                    manager.netScanning = false;
                }
                break;

            case ScanManager.MSG_SYSTEM_SCAN_FINISH:
                try {
                    result = (ScanResult) msg.obj;
                } catch (Exception e) {
                    LogWrapper.warn(TAG, VpnUtils.newBuilderWith("MSG_SYSTEM_SCAN_FINISH handler msg excepiton: ")
                            .append(e.getMessage()).toString());
                }
                if (manager.systemScanQueue != null && manager.systemScanQueue.size() > 0) {
                    Iterator<ScanCallback> systems = manager.systemScanQueue.iterator();
                    while (systems.hasNext()) {
                        ScanCallback scanCallback1 = systems.next();
                        // A null entry is not skipped here as it is in the app and net queues:
                        // requireNonNull throws before the try, outside any catch.
                        Objects.requireNonNull(scanCallback1);
                        try {
                            scanCallback1.onScanFinished(result);
                        } catch (Throwable ignored) {
                            // ignore
                        }
                        systems.remove();
                    }
                }

                // Clearing the flag lets the next system begin message start a new scan.
                if (manager.systemScanning) {
                    manager.systemScanning = false;
                }
                break;

            case 7:
                break;

            default:
                break;
        }
    }
}

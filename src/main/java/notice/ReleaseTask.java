/*
 * Runs one of three release actions picked by kind, with target holding the object that action
 * needs. Kind 0 logs the target as a String and posts a NotificationClearer to the main thread.
 * Kind 1 detaches the MTDScanService WiFi observer from the shared wifi state. Any other kind
 * hands the target to PlatformViewsController.a. If the target has the wrong type for its kind,
 * run fails with a ClassCastException.
 */
package notice;

import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.Observer;

import app.log.LogWrapper;
import app.notify.NotificationClearer;
import app.notify.NotificationHelper;
import app.packages.NetworkConfig;
import app.util2.AppUtil;

import com.tencent.temm.mtd.service.scan.MTDScanService;

import io.flutter.plugin.platform.PlatformViewsController;

import java.util.HashMap;

// Merged Runnables
public final class ReleaseTask implements Runnable {
    public final int kind;
    public final Object target;

    public ReleaseTask(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                runClearNotifications();
                break;
            case 1:
                runStopWifiMonitor();
                break;
            default:
                runPlatformViewsRelease();
                break;
        }
    }

    private void runClearNotifications() {
        LogWrapper.info("NoticeService", "iOA通知管理，清除通知栏提示 @ " + ((String) target));
        HashMap<Integer, Pair<String, Integer>> pending = NotificationHelper.pendingNotifications;
        AppUtil.runOnMainThread(new NotificationClearer());
    }

    private void runStopWifiMonitor() {
        MTDScanService service = (MTDScanService) target;
        try {
            if (service.wifiMonitorRegistered) {
                Observer wifiObserver = service.wifiObserver;
                if (wifiObserver != null) {
                    NetworkConfig.InstanceHolder.instance.wifiState.removeObserver(wifiObserver);
                }
            }
            // The flag and observer are reset even when nothing was registered, so a second call
            // only clears fields that are already cleared. If removal throws, these two lines are
            // skipped, the flag stays set, and the Throwable is only logged.
            service.wifiMonitorRegistered = false;
            service.wifiObserver = null;
            LogWrapper.info("MTDConst_MTDScanService", "停止（如有）监听系统WiFi连接变化事件");
        } catch (Throwable e) {
            LogWrapper.info("MTDConst_MTDScanService",
                    "停止（如有）监听系统WiFi连接变化事件 Exception:" + Log.getStackTraceString(e));
        }
    }

    private void runPlatformViewsRelease() {
        PlatformViewsController.a((PlatformViewsController) target);
    }
}

/*
 * Starts a wifi safety scan behind a location permission request. run asks PermissionBridge's
 * requester for permission. Its callback reads wifi info only when the request reports 0 and
 * ACCESS_FINE_LOCATION is actually granted. In every case it then builds a ScanCollector from the
 * session, result handler and that info, and passes the collector, which can be null, to
 * scanner.onValue.
 */
package wifiscan;

import androidx.core.content.ContextCompat;

import app.util2.ValueCallback2;
import app.params.DigitTable;
import app.main.AppHelper;
import app.log.LogWrapper;
import info.model.ItemInfo;

import com.tencent.temm.mtd.service.scan.MTDScanService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import bridge.PermissionBridge;
import callback.PermissionCallbackListener;
import wifi.scan.ScanTaskManager;

/**
 * 扫描线程
 * 1、发送权限申请
 * 2、获取扫描结果
 * 3、回调结果
 */
public class ScanTask implements Runnable {

    public final ValueCallback2 scanner;
    public final DigitTable.Session callback;
    public final ScanTaskManager.ResultCallback resultHandler;

    public ScanTask(ValueCallback2 scanner, DigitTable.Session callback, ScanTaskManager.ResultCallback resultHandler) {
        this.scanner = scanner;
        this.callback = callback;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        ServiceManager.with(ContextHolder.appContext).getService(MTDScanService.class);
        PermissionBridge.Holder.instance.requester.request(new PermissionCallbackListener.PermissionListener() {
            @Override
            public void onPermissionResult(int permissions) {
                ItemInfo wifi = null;
                if (permissions == 0) {
                    // A return of 0 is PERMISSION_GRANTED. The request's own result is not taken
                    // as proof that the permission was granted.
                    if (ContextCompat.checkSelfPermission(ContextHolder.appContext, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                        LogWrapper.info("ScannerTask", "[privacy_protection] 位置权限请求器请求权限返回成功，且实际获取到权限");
                        wifi = AppHelper.getWifiInfo();
                    } else {
                        LogWrapper.info("ScannerTask", "[privacy_protection] 位置权限请求器请求权限返回成功，但是实际并未获取到权限");
                    }
                } else {
                    LogWrapper.info("ScannerTask", "[privacy_protection] 位置权限请求器请求权限返回失败");
                }
                // With wifi null, create scans the mobile network as type 7 when the network is
                // ready, and otherwise passes null.
                ScanTask.this.scanner.onValue(ScanCollector.create(ScanTask.this.callback, ScanTask.this.resultHandler, wifi));
            }
        });
    }
}

/*
 * Serves as the base for a scan task that records what a scan found in its public fields and, on
 * completion, reports one result to every registered callback. Subclasses supply scan, which run
 * calls, and may override onPrepare, the hook finishScan calls first. finishScan marks the task
 * done, clears the queue of a lazily created ScanResultHandler and posts delivery to AppHelper's
 * handler, so callbacks run on that handler's thread.
 */
package wifi.scan2;

import android.os.Handler;

import app.vpn.service.Http2Codes;

import com.tencent.qqpimsecure.plugin.wifisafecore.common.ScanResult;

import debug.DebugLogger2;

import app.log.LogWrapper;
import app.main.AppHelper;
import info.model.ItemInfo;
import vpn.helpers.VpnUtils;
import wifi.scan.ScanTaskManager;
import wifiscan.ScanCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class WifiScanTask implements Runnable
{
    public int scanType;
    public long startTime;
    /**
     * Starts at 0; finishScan sets it to 3, the only value isFinished accepts.
     */
    public int state;
    public String bssid;
    public String ssid;
    public int channel;
    public int rssi;
    public String displayName;
    public List<ScanCallback> callbacks;
    public ItemInfo listener;
    public final String logTag;

    public Handler handler;

    public WifiScanTask(final int type, final String displayName, final String logTag)
    {
        this.state = 0;
        this.scanType = -1;
        this.bssid = "";
        this.ssid = "";
        this.channel = 1;
        this.rssi = -2;
        this.callbacks = new ArrayList<ScanCallback>();
        // This overwrites the -1 written above, so scanType always ends up as the constructor
        // argument.
        this.scanType = type;
        this.displayName = displayName;
        this.logTag = Http2Codes.concat("MTDConst_", logTag);
    }

    public boolean isFinished()
    {
        return this.state == 3;
    }

    public void finishScan()
    {
        this.onPrepare();
        // The handler is created once, on the same looper as AppHelper.handler; a message with
        // what 1 sent to it calls finishScan.
        if (this.handler == null)
        {
            this.handler = new ScanResultHandler(this, AppHelper.handler.getLooper());
        }
        // Clearing the queue first drops any pending what-1 message, so that message cannot
        // trigger a second finish after this one.
        this.handler.removeCallbacksAndMessages(null);
        this.state = 3;
        boolean scanInProgress = ScanTaskManager.running;
        if (AppHelper.handler != null)
        {
            AppHelper.handler.post(new Runnable() {
                @Override
                public void run()
                {
                    String logTag = WifiScanTask.this.logTag;
                    StringBuilder sb = VpnUtils.newBuilderWith("onScanFinish, mCallBacks.size = ");
                    int callBackSize = 0;
                    if (WifiScanTask.this.callbacks != null) {
                        callBackSize = WifiScanTask.this.callbacks.size();
                    }
                    DebugLogger2.logWithTag(sb, callBackSize, logTag);
                    // The ScanResult is built from the fields as they are when this runnable runs,
                    // not when finishScan was called. One instance is shared by all callbacks, and
                    // null entries in the list are skipped.
                    if (WifiScanTask.this.callbacks.size() > 0) {
                        final ScanResult scanResult = new ScanResult(WifiScanTask.this.displayName, WifiScanTask.this.scanType, WifiScanTask.this.channel, WifiScanTask.this.rssi, WifiScanTask.this.bssid, WifiScanTask.this.ssid);
                        LogWrapper.info(WifiScanTask.this.logTag, VpnUtils.newBuilderWith("onScanFinish scanResult = ").append(scanResult.toString()).toString());
                        final Iterator<ScanCallback> iterator = WifiScanTask.this.callbacks.iterator();
                        while (iterator.hasNext()) {
                            final ScanCallback scanCallback = iterator.next();
                            if (null != scanCallback) {
                                scanCallback.onResult(scanResult);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setListener(ItemInfo listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        this.scan();
    }

    public void onPrepare()
    {
    }

    public abstract boolean scan();

}

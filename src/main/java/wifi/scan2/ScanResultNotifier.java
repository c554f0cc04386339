/*
 * Reports one task's result to a single callback. The ScanResult is built from the task's display
 * name, type, channel, rssi, bssid and ssid as they are when run executes.
 */
package wifi.scan2;

import com.tencent.qqpimsecure.plugin.wifisafecore.common.ScanResult;

import wifiscan.ScanCallback;

public class ScanResultNotifier implements Runnable
{
    public final WifiScanTask scanTask;
    public final ScanCallback callback;

    public ScanResultNotifier(final WifiScanTask scanTask, final ScanCallback callback)
    {
        this.scanTask = scanTask;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        this.callback.onResult(new ScanResult(this.scanTask.displayName, this.scanTask.scanType, this.scanTask.channel, this.scanTask.rssi, this.scanTask.bssid, this.scanTask.ssid));
    }
}

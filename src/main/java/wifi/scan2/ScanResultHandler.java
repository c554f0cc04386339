/*
 * Handles messages on a supplied looper to end its scan task: a message with what 1 calls
 * finishScan, and every other message gets only the default Handler handling.
 */
package wifi.scan2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ScanResultHandler extends Handler
{
    public final WifiScanTask scanner;

    public ScanResultHandler(final WifiScanTask scanner, final Looper looper)
    {
        super(looper);
        this.scanner = scanner;
    }

    @Override
    public void handleMessage(final Message msg)
    {
        super.handleMessage(msg);
        if (null != msg && msg.what == 1)
        {
            this.scanner.finishScan();
        }
    }
}

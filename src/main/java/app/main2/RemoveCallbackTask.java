/*
 * Runnable that, when run, removes any still-pending posts of itself from the host's handler.
 */
package app.main2;

import com.tencent.temm.mtd.ui.main.ScanProgressRunner;

public class RemoveCallbackTask implements Runnable {
    public final ScanProgressRunner host;

    public RemoveCallbackTask(ScanProgressRunner host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.handler.removeCallbacks(this);
    }
}

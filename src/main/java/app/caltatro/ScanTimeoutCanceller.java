package app.caltatro;

import com.tencent.temm.mtd.ui.app.ProgressTicker;

/**
 * Removes the ticks of the holder still queued on its handler, so that the ticker stops.
 */
public class ScanTimeoutCanceller implements Runnable {

    public final ProgressTicker holder;

    public ScanTimeoutCanceller(ProgressTicker holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.handler.removeCallbacks(holder);
    }
}

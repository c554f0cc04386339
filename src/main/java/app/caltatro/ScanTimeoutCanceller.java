package app.caltatro;

import com.tencent.temm.mtd.ui.app.ProgressTicker;

/**
 * Removes queued posts of this same instance from the holder's handler. Other runnables stay
 * queued.
 */
public class ScanTimeoutCanceller implements Runnable {

    public final ProgressTicker holder;

    public ScanTimeoutCanceller(ProgressTicker holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.handler.removeCallbacks(this);
    }
}

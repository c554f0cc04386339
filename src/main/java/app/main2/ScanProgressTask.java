/*
 * Runnable that updates the fragment's scanning header, showing the scanned count and a
 * description chosen by scan type.
 */
package app.main2;

import com.tencent.temm.mtd.ui.main.MainFragment;

import com.tencent.ioa.R;

public class ScanProgressTask implements Runnable {
    public final MainFragment fragment;
    public final int scanCount;
    public final int scanType;

    public ScanProgressTask(MainFragment fragment, int scanCount, int scanType) {
        this.fragment = fragment;
        this.scanCount = scanCount;
        this.scanType = scanType;
    }

    @Override
    public void run() {
        // Skipped once the fragment is detached or has no context, because the description strings
        // are loaded through that context.
        if (!fragment.isDetached() && fragment.getContext() != null) {
            fragment.scanProgressText.setText(String.valueOf(scanCount));
            String scanText = "";
            // Types 1 to 4 pick the app, network, system and black_app scanning strings. Any other
            // type, for example 0, sets the description to an empty string.
            switch (scanType) {
                case 1:
                    scanText = fragment.getContext().getString(R.string.main_header_scanning_app);
                    break;
                case 2:
                    scanText = fragment.getContext().getString(R.string.main_header_scanning_net);
                    break;
                case 3:
                    scanText = fragment.getContext().getString(R.string.main_header_scanning_sys);
                    break;
                case 4:
                    scanText = fragment.getContext().getString(R.string.main_header_scanning_black_app);
                    break;
            }
            fragment.scanningDesText.setText(scanText);
        }
    }
}

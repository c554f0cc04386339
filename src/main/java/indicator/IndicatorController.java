/*
 * Sends every IIndicator call to the custom indicator when one was supplied, and to the progress
 * bar otherwise. Both fields are final, so the choice is fixed at construction. When no custom
 * indicator is given, the progress bar must be non-null or every call throws.
 */
package indicator;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.tmf.sysweb.api.controller.IIndicator;

/**
 * Drives the page-load indicator of a WebViewLayout: the default progress bar, or a custom
 * indicator view when one was given.
 */
public class IndicatorController implements IIndicator {

    private final ProgressBar progressBar;
    private final IIndicator customIndicator;

    public IndicatorController(ProgressBar progressBar, IIndicator customIndicator) {
        this.progressBar = progressBar;
        this.customIndicator = customIndicator;
    }

    @Override
    public void show() {
        if (customIndicator != null) {
            customIndicator.show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (customIndicator != null) {
            customIndicator.hide();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(int progress) {
        if (customIndicator != null) {
            customIndicator.setProgress(progress);
        } else {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public LinearLayout.LayoutParams getIndicatorLayoutParams() {
        if (customIndicator != null) {
            return customIndicator.getIndicatorLayoutParams();
        }
        // Builds a new params object from the bar's current ones, so a caller changing it does not
        // touch the bar's own params. The bar must already have layout params.
        return new LinearLayout.LayoutParams(progressBar.getLayoutParams());
    }

    @Override
    public void reset() {
        if (customIndicator != null) {
            customIndicator.reset();
        } else {
            // Reset leaves the bar at zero and visible, ready for the next load, rather than
            // hidden.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}

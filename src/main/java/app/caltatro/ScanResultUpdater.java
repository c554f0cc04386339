/*
 * Switches the app screen from scanning to results. It hands items to the adapter and picks the
 * safe background for mode 0, or the risk background for any other mode. Then it hides the
 * scanning layout, shows the list and stops the animation if it is running.
 */
package app.caltatro;

import android.view.View;

import com.tencent.temm.mtd.ui.app.AppRiskActivity;
import res.DrawableRes2;

import java.util.List;

public class ScanResultUpdater implements Runnable {

    public final AppRiskActivity activity;
    public final List items;
    public final int mode;

    public ScanResultUpdater(AppRiskActivity activity, List items, int mode) {
        this.activity = activity;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The list is assigned before notifyDataSetChanged, so the refresh binds the new list.
        activity.adapter.items = this.items;
        activity.adapter.notifyDataSetChanged();
        activity.mainView.setBackgroundResource(
                mode == 0
                ? DrawableRes2.header_safe_gradual_bg
                : DrawableRes2.header_risk_gradual_bg
        );
        activity.scanningLayout.setVisibility(View.GONE);
        activity.recyclerView.setVisibility(View.VISIBLE);
        if (activity.scanningAnim.isAnimating()) {
            activity.scanningAnim.cancelAnimation();
        }
    }
}

/*
 * Runnable that shows the final list in the fragment's adapter, stops and hides the scanning
 * animation and view, and colors the header by risk level.
 */
package app.main2;

import android.view.View;

import com.tencent.temm.mtd.ui.main.MainFragment;

import com.tencent.ioa.R;

import java.util.List;

public class ShowRiskResultTask implements Runnable {
    public final MainFragment fragment;
    public final List items;
    public final int riskLevel;

    public ShowRiskResultTask(MainFragment fragment, List items, int riskLevel) {
        this.fragment = fragment;
        this.items = items;
        this.riskLevel = riskLevel;
    }

    @Override
    public void run() {
        // Does nothing if the fragment is detached or has lost its context.
        if (!fragment.isDetached() && fragment.getContext() != null) {
            fragment.adapter.items = items;
            fragment.adapter.notifyDataSetChanged();
            fragment.scanningAnim.cancelAnimation();
            fragment.scanningAnim.setVisibility(View.GONE);
            fragment.scanningView.setVisibility(View.GONE);
            // Any positive level, such as 3, gives the risk gradient; 0 or a negative level gives
            // the safe gradient.
            if (riskLevel > 0) {
                fragment.mainView.setBackgroundResource(R.drawable.header_risk_gradual_bg);
            } else {
                fragment.mainView.setBackgroundResource(R.drawable.header_safe_gradual_bg);
            }
        }
    }
}

/*
 * Runnable that swaps in a new item list and refreshes the adapter. It starts and shows the
 * scanning animation and view, and always uses the safe header background.
 */
package app.main2;

import android.view.View;

import com.tencent.temm.mtd.ui.main.MainFragment;

import com.tencent.ioa.R;

import java.util.List;

public class ShowSafeResultTask implements Runnable {
    public final MainFragment fragment;
    public final List items;

    public ShowSafeResultTask(MainFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        // Does nothing if the fragment is detached or has lost its context.
        if (!fragment.isDetached() && fragment.getContext() != null) {
            fragment.adapter.items = items;
            fragment.adapter.notifyDataSetChanged();
            fragment.scanningAnim.playAnimation();
            fragment.scanningAnim.setVisibility(View.VISIBLE);
            fragment.scanningView.setVisibility(View.VISIBLE);
            fragment.mainView.setBackgroundResource(R.drawable.header_safe_gradual_bg);
        }
    }
}

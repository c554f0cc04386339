/*
 * Applies one scan state to a NorvaVikActivity header and list when run, so it must run on the
 * thread that owns those views. While scanning it shows the scanning view, scan texts and
 * animation on the safe background. Afterwards it hides the scanning view and picks the background
 * from riskLevel, where 0 means safe and any other value means risk.
 */
package norvavik;

import android.view.View;

import com.tencent.temm.mtd.ui.net.NorvaVikActivity;

import java.util.List;

import res.ColorRes2;
import res.DrawableRes2;
import res.ResString;

/**
 * header 更新任务
 */
public class HeaderUpdater implements Runnable {

    public final NorvaVikActivity activity;
    public final boolean scanning;
    public final int riskLevel;
    public final List items;

    public HeaderUpdater(NorvaVikActivity activity, boolean scanning, int riskLevel, List items) {
        this.activity = activity;
        this.scanning = scanning;
        this.riskLevel = riskLevel;
        this.items = items;
    }

    @Override
    public void run() {
        if (scanning) {
            activity.scanningView.setVisibility(View.VISIBLE);
            activity.titleView.setText(activity.getResources().getString(ResString.net_header_title_scan));
            activity.titleView.setTextColor(activity.getResources().getColor(ColorRes2.sub_color_scan));
            activity.subtitleView.setText(activity.getResources().getString(ResString.net_header_subtitle_scan));
            activity.scanAnim.playAnimation();
            activity.scanAnim.setVisibility(View.VISIBLE);
            activity.mainView.setBackgroundResource(DrawableRes2.header_safe_gradual_bg);
        } else {
            // 结束扫描后请求改变背景
            activity.scanningView.setVisibility(View.GONE);
            activity.mainView.setBackgroundResource(riskLevel == 0 ? DrawableRes2.header_safe_gradual_bg : DrawableRes2.header_risk_gradual_bg);
        }
        // The list is swapped before notifyDataSetChanged so the redraw reads the new items.
        activity.adapter.items = items;
        activity.adapter.notifyDataSetChanged();
    }
}

/*
 * Switches the SystemRiskActivity header into its scanning state. It shows and starts the scan
 * animation, sets the scan title, subtitle text and title colour, and shows the scanning view. It
 * touches views, so it must run on the UI thread.
 */
package ui.risk;

import android.view.View;

import com.tencent.temm.mtd.ui.system.SystemRiskActivity;

import mtdres.ColorRes2;
import mtdres.ResString;

public class ScanStartTask implements Runnable {
    public final SystemRiskActivity activity;

    public ScanStartTask(SystemRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //启动动画
        activity.scanAnim.setVisibility(View.VISIBLE);
        activity.scanAnim.playAnimation();

        //更改标题内容
        activity.titleView.setText(activity.getResources().getString(ResString.sys_header_title_scan));
        activity.titleView.setTextColor(activity.getResources().getColor(ColorRes2.sub_color_scan));

        activity.subtitleView.setText(activity.getResources().getString(ResString.sys_header_subtitle_scan));
        activity.subtitleView.setVisibility(View.VISIBLE);

        activity.scanningView.setVisibility(View.VISIBLE);
    }
}

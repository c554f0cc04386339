/*
 * Puts the app screen into its scanning state for one progress value; AppScanWorker posts it
 * through View.post. It shows the scanning layout and hides the result list, and sets the bar and
 * percent text to progress. It applies the safe background and the scan title colour, names the
 * app being checked in the subtitle, and starts the animation if it is idle.
 */
package app.caltatro;

import android.view.View;

import app.risk.AppRiskInfo;
import com.tencent.temm.mtd.ui.app.AppRiskActivity;
import res.ColorRes2;
import res.DrawableRes2;
import res.ResString;

public class ScanProgressUpdater implements Runnable {

    public final AppRiskActivity activity;
    public final int progress;
    public final AppRiskInfo app;

    public ScanProgressUpdater(AppRiskActivity activity, int progress, AppRiskInfo app) {
        this.activity = activity;
        this.progress = progress;
        this.app = app;
    }

    @Override
    public void run() {
        activity.scanningLayout.setVisibility(View.VISIBLE);
        if (activity.recyclerView.getVisibility() == View.VISIBLE) {
            activity.recyclerView.setVisibility(View.GONE);
        }
        activity.progressBar.setProgress(progress);
        activity.progressText.setText(activity.getString(ResString.mtd_app_scan_progress, progress));
        activity.mainView.setBackgroundResource(DrawableRes2.header_safe_gradual_bg);
        activity.headerTitle.setText(activity.getResources().getString(ResString.app_header_title_scan));
        activity.headerTitle.setTextColor(activity.getResources().getColor(ColorRes2.sub_color_scan));
        // AppScanWorker posts the first update with a null app, so the subtitle's format slot then
        // gets the environment string instead of an app name.
        if (app != null) {
            String appName = app.appName;
            activity.headerSubtitle.setText(String.format(activity.getResources().getString(ResString.app_header_subtitle_scan), appName));
        } else {
            activity.headerSubtitle.setText(String.format(activity.getResources().getString(ResString.app_header_subtitle_scan),
                activity.getString(ResString.mtd_app_envir)));
        }
        // This is checked first, so repeated updates during a scan keep one running animation
        // instead of restarting it each time.
        if (!activity.scanningAnim.isAnimating()) {
            activity.scanningAnim.playAnimation();
            activity.scanningAnim.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Re-exposes the app string ids of the risk pages under their R names; it has only static fields,
 * and the private constructor blocks instances.
 */
package res;

import com.tencent.ioa.R;

/**
 * strings of the MTD pages (app R).
 */
public final class ResString {
    /**
     * Header strings come per page as titles and subtitles named for the scan, risk and safe
     * states; only titles have a safe form, while subtitles cover just risk and scan.
     */
    public static final int app_header_subtitle_risk = R.string.app_header_subtitle_risk;
    public static final int app_header_subtitle_scan = R.string.app_header_subtitle_scan;
    public static final int app_header_title_risk = R.string.app_header_title_risk;
    public static final int app_header_title_safe = R.string.app_header_title_safe;
    public static final int app_header_title_scan = R.string.app_header_title_scan;
    /**
     * A separate black_app set carries its own risk subtitle and its own risk and safe titles,
     * with no scan forms.
     */
    public static final int black_app_header_subtitle_risk = R.string.black_app_header_subtitle_risk;
    public static final int black_app_header_title_risk = R.string.black_app_header_title_risk;
    public static final int black_app_header_title_safe = R.string.black_app_header_title_safe;
    /**
     * Four footer subtitles: an app risk one and a system risk one, both named _format, a net risk
     * one and a shared safe one.
     */
    public static final int main_footer_subtitle_app_risk_format = R.string.main_footer_subtitle_app_risk_format;
    public static final int main_footer_subtitle_net_risk = R.string.main_footer_subtitle_net_risk;
    public static final int main_footer_subtitle_safe = R.string.main_footer_subtitle_safe;
    public static final int main_footer_subtitle_sys_risk_format = R.string.main_footer_subtitle_sys_risk_format;
    /**
     * App page texts: environment, scan progress and time used.
     */
    public static final int mtd_app_envir = R.string.mtd_app_envir;
    public static final int mtd_app_scan_progress = R.string.mtd_app_scan_progress;
    public static final int mtd_app_time_used = R.string.mtd_app_time_used;
    /**
     * Main page section titles, one each for app, black app, net and system.
     */
    public static final int mtd_main_title_app = R.string.mtd_main_title_app;
    public static final int mtd_main_title_black_app = R.string.mtd_main_title_black_app;
    public static final int mtd_main_title_net = R.string.mtd_main_title_net;
    public static final int mtd_main_title_system = R.string.mtd_main_title_system;
    /**
     * The net page's signal strength label.
     */
    public static final int mtd_net_signal_strength = R.string.mtd_net_signal_strength;
    public static final int net_header_subtitle_risk = R.string.net_header_subtitle_risk;
    public static final int net_header_subtitle_scan = R.string.net_header_subtitle_scan;
    public static final int net_header_title_risk = R.string.net_header_title_risk;
    public static final int net_header_title_safe = R.string.net_header_title_safe;
    public static final int net_header_title_scan = R.string.net_header_title_scan;
    /**
     * sys_header_subtitle_scan and sys_header_title_scan also appear in mtdres.ResString, and both
     * classes copy the same R entries.
     */
    public static final int sys_header_subtitle_risk = R.string.sys_header_subtitle_risk;
    public static final int sys_header_subtitle_scan = R.string.sys_header_subtitle_scan;
    public static final int sys_header_title_risk = R.string.sys_header_title_risk;
    public static final int sys_header_title_safe = R.string.sys_header_title_safe;
    public static final int sys_header_title_scan = R.string.sys_header_title_scan;

    private ResString() {
    }
}

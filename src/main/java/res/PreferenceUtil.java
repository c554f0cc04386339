/*
 * Re-exposes sixteen app view ids under their R names; the class has only static fields and cannot
 * be instantiated.
 */
package res;

import com.tencent.ioa.R;

/**
 * view ids of the data-bound fragments (app R).
 */
public final class PreferenceUtil {
    /**
     * Header, list title, refresh and recycler ids, then the bottom button row with its again and
     * send-log buttons.
     */
    public static final int header_title_layout = R.id.header_title_layout;
    public static final int list_title = R.id.list_title;
    public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
    public static final int diag_recycler_layout = R.id.diag_recycler_layout;
    public static final int ll_bottom_btn = R.id.ll_bottom_btn;
    public static final int diag_again_btn = R.id.diag_again_btn;
    public static final int diag_send_log_btn = R.id.diag_send_log_btn;
    /**
     * A scroll view and a start area, then one diagnosis cell's icon, title, detail, button and
     * waiting indicator.
     */
    public static final int diagnosis_scroll_view = R.id.diagnosis_scroll_view;
    public static final int rl_start_diagnose = R.id.rl_start_diagnose;
    public static final int diag_icon = R.id.diag_icon;
    public static final int diag_title = R.id.diag_title;
    public static final int diag_detail = R.id.diag_detail;
    public static final int diag_btn = R.id.diag_btn;
    public static final int diag_waiting = R.id.diag_waiting;
    /**
     * An access entry's url text and icon.
     */
    public static final int access_url = R.id.access_url;
    public static final int access_icon = R.id.access_icon;

    private PreferenceUtil() {
    }
}

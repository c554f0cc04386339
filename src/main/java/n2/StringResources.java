/*
 * Re-exposes nine app string ids under their R names, so code in this package reads them here
 * instead of from R. The class has only static fields and cannot be instantiated.
 */
package n2;

import com.tencent.ioa.R;

/**
 * string resources of the switch-line page (app R).
 */
public final class StringResources {
    /**
     * The four change_set_confirm_dialog_ ids go together, as the title, content and two button
     * labels of one confirmation dialog.
     */
    public static final int change_set_confirm_dialog_cancel = R.string.change_set_confirm_dialog_cancel;
    public static final int change_set_confirm_dialog_confirm = R.string.change_set_confirm_dialog_confirm;
    public static final int change_set_confirm_dialog_content = R.string.change_set_confirm_dialog_content;
    public static final int change_set_confirm_dialog_title = R.string.change_set_confirm_dialog_title;
    public static final int change_set_fail_content = R.string.change_set_fail_content;
    public static final int change_set_success = R.string.change_set_success;
    public static final int loading_change_set_info = R.string.loading_change_set_info;
    public static final int set_line_current_txt = R.string.set_line_current_txt;
    public static final int set_line_txt_pre = R.string.set_line_txt_pre;

    private StringResources() {
    }
}

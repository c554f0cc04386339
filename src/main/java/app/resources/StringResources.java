/*
 * Re-exports R.string ids for the tools, diagnosis, permission and personal information screens as
 * constants.
 */
package app.resources;

import com.tencent.ioa.R;

/**
 * String resources of the tools set, diagnosis and personal info pages (app R).
 */
public final class StringResources {
    public static final int ngn_closed_after_setting_change = R.string.ngn_closed_after_setting_change;
    public static final int collect_user_info_list = R.string.collect_user_info_list;
    public static final int diagnosis_test = R.string.diagnosis_test;
    public static final int goto_system_setting = R.string.goto_system_setting;
    public static final int ngn_diagnosis = R.string.ngn_diagnosis;
    public static final int ngn_diagnosis_hint = R.string.ngn_diagnosis_hint;
    public static final int only_show_authed_permission = R.string.only_show_authed_permission;
    /**
     * permission_manager and view_personal_info are also re-exported by app.res.StringResources.
     * Both read the same R field, so the two values always match.
     */
    public static final int permission_manager = R.string.permission_manager;
    public static final int view_personal_info = R.string.view_personal_info;

    private StringResources() {
    }
}

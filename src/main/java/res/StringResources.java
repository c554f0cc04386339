/*
 * Re-exports app string ids as constants: the title, content, confirm and cancel texts of the
 * location permission dialog, plus the privacy, agreements and settings-change labels.
 */
package res;

import com.tencent.ioa.R;

/**
 * string resources of the native screens and the location dialog (app R).
 */
public final class StringResources {
    public static final int permission_location_dialog_cancel = R.string.permission_location_dialog_cancel;
    public static final int permission_location_dialog_confirm = R.string.permission_location_dialog_confirm;
    public static final int permission_location_dialog_content = R.string.permission_location_dialog_content;
    public static final int permission_location_dialog_title = R.string.permission_location_dialog_title;
    public static final int privacy_and_permissions = R.string.privacy_and_permissions;
    public static final int related_agreements = R.string.related_agreements;
    public static final int setting_change_set = R.string.setting_change_set;

    /**
     * The constructor is private, so the class only holds ids and cannot be instantiated from
     * outside.
     */
    private StringResources() {
    }
}

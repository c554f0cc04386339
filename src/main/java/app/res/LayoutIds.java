/*
 * Re-exports eight layout ids from R, covering the QR scan activity, the fingerprint, account and
 * password fragments, and three dialogs.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * layout resources of the sign-in screens (app R).
 */
public final class LayoutIds {
    public static final int activity_qrcode_scan_main = R.layout.activity_qrcode_scan_main;
    public static final int fragment_check_finger = R.layout.fragment_check_finger;
    public static final int fragment_login_account = R.layout.fragment_login_account;
    public static final int fragment_modify_password = R.layout.fragment_modify_password;
    public static final int fragment_set_finger = R.layout.fragment_set_finger;
    public static final int layout_custom_dialog = R.layout.layout_custom_dialog;
    public static final int layout_login_dialog = R.layout.layout_login_dialog;
    public static final int layout_more_menu_dialog = R.layout.layout_more_menu_dialog;

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private LayoutIds() {
    }
}

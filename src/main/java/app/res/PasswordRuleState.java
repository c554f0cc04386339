/*
 * Exposes the app's R.style ids for the login tips dialog and the checked and unchecked look of
 * password requirement text.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * style resources of the password rules (app R).
 */
public final class PasswordRuleState {
    public static final int LoginTipsDialog = R.style.LoginTipsDialog;
    public static final int PswRequireTextChecked = R.style.PswRequireTextChecked;
    public static final int PswRequireTextNoChecked = R.style.PswRequireTextNoChecked;

    private PasswordRuleState() {
    }
}

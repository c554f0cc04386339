/*
 * Holds the fragment and dialog for AccountDialog's confirm callback. It declares no method here,
 * so any behaviour comes from AccountDialog.Listener's own definitions.
 */
package listener;

import com.tencent.temm.mummodule.login.v1.view.fragment.AccountLoginFragment;

import login.AccountDialog;

/**
 * Confirm button of the account review dialog: AccountDialog closes the dialog it holds.
 */
public class DialogClickListener implements AccountDialog.Listener {
    public final AccountLoginFragment fragment;
    public final AccountDialog dialog;

    public DialogClickListener(AccountLoginFragment fragment, AccountDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
}

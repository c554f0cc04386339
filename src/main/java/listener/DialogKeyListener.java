/*
 * A key listener that claims every back-key event on the dialog and dismisses only on key up, so
 * one press and release closes it once.
 */
package listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tencent.temm.mummodule.login.v1.view.fragment.AccountLoginFragment;

/**
 * Back key on the account review dialog, which is not cancelable otherwise: closes it.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final AccountLoginFragment fragment;

    public DialogKeyListener(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        // Returning true for both down and up keeps the dialog's own back handling from running.
        // Other keys return false and pass through.
        return true;
    }
}

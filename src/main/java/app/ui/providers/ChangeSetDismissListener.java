/*
 * Handles the cancel button of the change-set dialog; it only dismisses the dialog and leaves the
 * stored host untouched.
 */
package app.ui.providers;

import app.location.VerifyDialog;

public class ChangeSetDismissListener implements VerifyDialog.PrimaryActionListener
{
    public final SetLineListHelper host;
    public final VerifyDialog dialog;

    public ChangeSetDismissListener(SetLineListHelper host, VerifyDialog dialog)
    {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick()
    {
        dialog.dismiss();
    }
}

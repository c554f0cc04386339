/*
 * Handles the confirm button of the change-set dialog: it dismisses the dialog first, then asks
 * the host helper to start switching to the set captured when the listener was built.
 */
package app.ui.providers;

import app.location.VerifyDialog;
import risk.info.StatusInfo;

public class ChangeSetConfirmListener implements VerifyDialog.SecondaryActionListener
{
    public final SetLineListHelper host;
    public final VerifyDialog dialog;
    public final StatusInfo targetSet;

    public ChangeSetConfirmListener(SetLineListHelper host, VerifyDialog dialog, StatusInfo targetSet)
    {
        this.host = host;
        this.dialog = dialog;
        this.targetSet = targetSet;
    }

    @Override
    public void onClick()
    {
        dialog.dismiss();
        host.startChangeSet(targetSet);
    }
}

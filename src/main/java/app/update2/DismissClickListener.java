/*
 * Used as a show callback. It dismisses the dialog if it is showing, logs and ignores any dismiss
 * failure, and resets the manager's dialogType to -1.
 */
package app.update2;

import app.log.LogWrapper;
import dialog.DialogApi;

public class DismissClickListener implements DialogApi.ShowCallback {
    public final UpdateDialogManager dialogManager;

    public DismissClickListener(UpdateDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onShow(DialogApi dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogWrapper.error("DialogProxy", e.getMessage());
        }

        this.dialogManager.dialogType = -1; //执行重置
    }
}

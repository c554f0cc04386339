/*
 * Dialog button handler that dismisses the dialog, turns off the fragment's settings check and
 * sets the view model to cancelled.
 */
package secondarypwd;

import com.tencent.temm.mummodule.secondarypsw.SetFingerFragment;

import app.log.LogWrapper;
import dialog.DialogApi;

/**
 * Cancel button of the "fingerprints changed" dialog: closes it and ends the setup as cancelled
 * (state 7).
 */
public class CancelSetListener implements DialogApi.ButtonCallback {
    public final SetFingerFragment fragment;

    public CancelSetListener(SetFingerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogApi dialog) {
        try {
            // Only a showing dialog is dismissed, and any exception is just logged, so the state
            // change below still runs.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogWrapper.error("DialogProxy", e.getMessage());
        }
        // Turns off the settings check that ConfirmSetListener turns on.
        fragment.needsSettingsCheck = false;
        fragment.viewModel.initState.set(7);
    }
}

/*
 * Dialog show-callback that dismisses the dialog, marks the fragment for a settings check and
 * launches the system Settings screen.
 */
package secondarypwd;

import android.content.Intent;
import android.provider.Settings;

import com.tencent.temm.mummodule.secondarypsw.SetFingerFragment;

import app.log.LogWrapper;
import dialog.DialogApi;

/**
 * Confirm choice of the "fingerprints changed" dialog: closes it and opens the system settings;
 * the enrollment is checked again when the page resumes.
 */
public class ConfirmSetListener implements DialogApi.ShowCallback {
    public final SetFingerFragment fragment;

    public ConfirmSetListener(SetFingerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogApi dialog) {
        // Dismiss failures are only logged, so Settings still opens.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogWrapper.error("DialogProxy", e.getMessage());
        }
        // Set before the page is left, so the flag is in place when the fragment comes back.
        fragment.needsSettingsCheck = true;
        // ACTION_SETTINGS opens the main settings page, not a fingerprint page directly.
        fragment.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}

/*
 * Cancel button of the location guide dialog: it dismisses the dialog if it is showing, logs any
 * exception instead of throwing it, then tells the requester's listener the guide is finished.
 */
package app.location;

import app.log.LogWrapper;

import dialog.DialogApi;

public class LocationDialogCancelListener implements DialogApi.ButtonCallback {
	public final LocationRequester requester;

	public LocationDialogCancelListener(LocationRequester requester) {
		this.requester = requester;
	}

	@Override
	public void onClick(DialogApi dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			LogWrapper.error("DialogProxy", e.getMessage());
		}
		// This runs even when dismissing failed, but requester.callback must already be set
		// through setCallback.
		requester.callback.onGuideFinished();
	}

}

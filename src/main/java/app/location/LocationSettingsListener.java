package app.location;

import android.app.Activity;
import android.content.Intent;

import app.log.LogWrapper;

import dialog.DialogApi;

/**
 * Confirm callback of the location guide dialog. It dismisses the dialog, then opens the system
 * location settings screen so the result returns to the activity.
 */
public class LocationSettingsListener implements DialogApi.ShowCallback {
	public final Activity activity;

	/**
	 * Only the activity is kept. The requester argument is not stored.
	 */
	public LocationSettingsListener(LocationRequester requester, Activity activity) {
		this.activity = activity;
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
		LogWrapper.info(LocationRequester.LOG_TAG, "[privacy_protection] " + "startLocationActivityForResult");
		// The result comes back to LocationRequester with request code 1
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		activity.startActivityForResult(intent, 1);
	}

}

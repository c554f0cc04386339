/*
 * Decides whether the user must be guided to turn on the system location switch, and if so builds
 * a dialog whose buttons lead to location settings or cancel. shouldGuide reads
 * Settings.Secure.LOCATION_MODE. onGuideFinish receives the settings screen's result. That path
 * and the cancel button both end in the GuideListener stored by setCallback, so it must be set
 * before either runs.
 */
package app.location;

import android.app.Activity;
import android.provider.Settings;

import app.log.LogWrapper;

import app.permission.api.PermissionGuide;

import dialog.DialogProxy;

import res.StringResources;

public class LocationRequester implements PermissionGuide {
	static final String LOG_TAG = "LocationRequester";
	/**
	 * Told that the guide finished, by the settings result or the cancel button.
	 */
	public PermissionGuide.GuideListener callback;

	@Override
	public void onGuideFinish(Activity activity, int requestCode) {
		// Request code 1 matches the code LocationSettingsListener uses to start the settings
		// screen, and other codes are ignored.
		if (requestCode == 1) {
			callback.onGuideFinished();
		}
	}

	@Override
	public void setCallback(PermissionGuide.GuideListener listener) {
		callback = listener;
	}

	@Override
	public boolean shouldGuide(Activity activity) {
		// This stays false when activity is null or the setting is missing, so both cases take the
		// guide branch.
		boolean m = false;
		try {
			if (activity != null) {
				m = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (m) {
			LogWrapper.info(LOG_TAG, "needGuideLocationSwitcher() location switcher is on, false");
			return false;
		} else {
			LogWrapper.info(LOG_TAG, "needGuideLocationSwitcher() wifi connected, but location switcher is off. need guide");
			// The dialog gets the cancel listener and, as its show callback, a
			// LocationSettingsListener. The method returns true right after create() and does not
			// wait for the user.
			DialogProxy.SystemDialogFactory.INSTANCE.getDialog().setNeutralText(activity.getString(StringResources.permission_location_dialog_title)).
					setTag(activity.getString(StringResources.permission_location_dialog_content)).
					setMessage(activity.getString(StringResources.permission_location_dialog_cancel)).
					setNegativeText(activity.getString(StringResources.permission_location_dialog_confirm)).
					setButtonListener(new LocationDialogCancelListener(this)).
					setOnShowListener(new LocationSettingsListener(this, activity)).create();
			return true;
		}
	}
}

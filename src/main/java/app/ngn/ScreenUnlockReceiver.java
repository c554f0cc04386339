/*
 * Logs every screen lock or unlock broadcast. Only for USER_PRESENT does it schedule check 4 on
 * the DiagnosisManager, labelled "unlock".
 */
package app.ngn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.LogWrapper;

public class ScreenUnlockReceiver extends BroadcastReceiver {

	public final DiagnosisManager owner;

	public ScreenUnlockReceiver(DiagnosisManager owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent yields a null action, which is logged and then ignored; exceptions thrown
		// by scheduling stay inside onReceive.
		try {
			String action = intent != null ? intent.getAction() : null;
			LogWrapper.error("NGN_NgnService_NgnChecker",
					"屏幕锁定/解锁 Broadcast, action: " + action);
			if (!TextUtils.equals(action, "android.intent.action.USER_PRESENT"))
				return;
			owner.scheduleCheck(4, "unlock");
		} catch (Exception ignored) {

		}
	}

}

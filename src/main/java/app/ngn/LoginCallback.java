/*
 * Resets the DiagnosisManager's counters on a type 100 login state change whose code is 0, or on
 * any type 101 change.
 */
package app.ngn;

import android.os.Bundle;

import com.tencent.temm.mummodule.api.ILoginService;

public class LoginCallback implements ILoginService.LoginStateListener {

	public final DiagnosisManager owner;

	public LoginCallback(DiagnosisManager owner) {
		this.owner = owner;
	}

	@Override
	public void onLoginStateChanged(Bundle result) {
		int type = result.getInt("key_ret_type");
		if (type == 100) {
			// A missing code defaults to 1, so a type 100 change without a code does not reset.
			int errorCode = result.getInt("key_ret_code", 1);
			if (errorCode == 0) {
				owner.resetCounters();
			}
		} else if (type == 101) {
			owner.resetCounters();
		}
	}

}

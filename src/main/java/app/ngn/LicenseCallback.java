/*
 * Logs the bundle returned by the asynchronous license check, or the text "null bundle" when none
 * arrives. It keeps no state, so either instance can serve any number of calls.
 */
package app.ngn;

import android.os.Bundle;

import app.network2.NetworkService;
import app.vpn.service.LogUtils;
import vpn.helpers.VpnUtils;

/**
 * NGN授权回调
 */
public final class LicenseCallback implements NetworkService.ResultCallback {

	public static final LicenseCallback INSTANCE = new LicenseCallback();
	public static final LicenseCallback ALT_INSTANCE = new LicenseCallback();

	@Override
	public void onResponse(Bundle result) {
		LogUtils.appendLog(VpnUtils.newBuilderWith("NGN授权, checkLicenseAsync 返回："), result != null ? result.toString() : "null bundle", "NGN_NgnService");
	}
}

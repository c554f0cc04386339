/*
 * Handles a delayed network change for the DiagnosisManager reached through the observer. The
 * change is ignored if the service connected less than 5 seconds earlier. Otherwise a check is
 * scheduled, labelled with a readable name for the change type.
 */
package app.ngn;

import app.log.LogWrapper;
import app.packages.WifiStateEvent;
import app.vpn.service.LogUtils;

public class NetworkChangeTask implements Runnable {

	public final NetworkChangeObserver owner;
	public final WifiStateEvent info;

	public NetworkChangeTask(NetworkChangeObserver networkChangeObserver, WifiStateEvent info) {
		this.owner = networkChangeObserver;
		this.info = info;
	}

	@Override
	public void run() {

		long startTime = owner.owner.service.connectTime;
		// A connectTime of 0 or below skips this window; with connectTime t, a run at t+4999 ms is
		// ignored and one at t+5000 ms proceeds.
		if (startTime > 0 && System.currentTimeMillis() - startTime < 5000L) {
			LogWrapper.error("NGN_NgnService_NgnChecker",
					"此次网络变化由NGN启动引起，忽略处理");
			return;
		}

		int changeType = info.changeType;
		String typeName = toTypeName(changeType);

		// Change types 0, 2 and 3 schedule check 11; every other value, including 1 and 4 through
		// 7, schedules check 2.
		switch (changeType) {
			// NONE_TO_MOBILE, MOBILE_TO_NONE, MOBILE_TO_MOBILE
			case 0:
			case 2:
			case 3:
				owner.owner.scheduleCheck(11, typeName);
				return;
			default:
				owner.owner.scheduleCheck(2, typeName);

		}
	}

	private String toTypeName(int changeType) {
		String typeName;

		switch (changeType) {
			case -1:
				typeName = "NO_CHANGED";
				break;
			case 0:
				typeName = "NONE_TO_MOBILE";
				break;
			case 1:
				typeName = "NONE_TO_WIFI";
				break;
			case 2:
				typeName = "MOBILE_TO_NONE";
				break;
			case 3:
				typeName = "MOBILE_TO_MOBILE";
				break;
			case 4:
				typeName = "MOBILE_TO_WIFI";
				break;
			case 5:
				typeName = "WIFI_TO_NONE";
				break;
			case 6:
				typeName = "WIFI_TO_MOBILE";
				break;
			case 7:
				typeName = "WIFI_TO_WIFI";
				break;
			default:
				// Values outside -1 to 7 get a label built by LogUtils.concatWithIndex from the
				// number itself.
				typeName = LogUtils.concatWithIndex("", changeType);
		}
		return typeName;
	}

}

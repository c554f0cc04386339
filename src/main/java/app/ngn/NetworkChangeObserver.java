/*
 * Passes on network-change events after a 500 ms delay as a NetworkChangeTask. Null events,
 * networkType -2, changeType -1 and a missing handler are dropped.
 */
package app.ngn;

import androidx.lifecycle.Observer;

import app.packages.WifiStateEvent;

public class NetworkChangeObserver implements Observer<WifiStateEvent> {

	public final DiagnosisManager owner;

	public NetworkChangeObserver(DiagnosisManager owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(WifiStateEvent info) {

		if (info == null
				|| info.networkType == -2
				|| info.changeType == -1
		) {
			return;
		}

		if (owner.handler != null) {
			owner.handler.postDelayed(new NetworkChangeTask(this, info), 500L);
		}
	}

}

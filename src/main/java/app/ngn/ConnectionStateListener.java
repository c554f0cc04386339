package app.ngn;

import app.store.ConnectionState;

public class ConnectionStateListener implements NgnService.NgnEventListener {

	public final DiagnosisManager owner;

	public ConnectionStateListener(DiagnosisManager owner) {
		this.owner = owner;
	}

	/**
	 * 已断开或连接失败，认为网关不可连（0可连，非0不可连，与检测结果一致）
	 */
	@Override
	public void onConnectStateChanged(ConnectionState state) {
		// Only a disconnect or an error marks the gateway unreachable (1); other states leave it
		// unchanged.
		if (state != ConnectionState.DISCONNECTED && state != ConnectionState.ERROR) {
			return;
		}
		owner.gatewayStatus.postValue(1);
	}

	@Override
	public void onNgnEvent(String item, int code, String name) {
	}
}

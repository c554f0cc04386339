/*
 * Restarts the NGN channel as a stop-then-start sequence, driven by listeners and delayed tasks on
 * one handler. RestartTask begins it, and disconnectListener waits for DISCONNECTED. One second
 * later it attaches connectListener, starts NGN and schedules retryTask ten seconds out. On
 * CONNECT_SUCCESS the retry and timeout are cancelled, both listeners are removed and the tunnel
 * is pinged. If success never comes, timeoutTask ends everything after sixty seconds. The
 * restarting flag and reason are shared by all of these tasks.
 */
package app.ngn;

import android.os.Handler;
import android.os.Looper;

import debug.DebugLogger2;
import app.store.ConnectionState;
import vpn.helpers.VpnUtils;

/**
 * 监听重启完成的观察者, 检查通道是否可以ping通
 */
public class NgnChecker {

	public final NgnService ngn;
	public Handler handler;
	/**
	 * Set by RestartTask for each restart and prefixed to every log line and to the timeout event.
	 */
	public String reason = "";
	/**
	 * True from RestartTask until success or timeout; while it is true, new restart requests are
	 * dropped.
	 */
	public boolean restarting = false;

	public final Runnable timeoutTask = new Runnable() {
		public void run() {
			DebugLogger2.logAppended(VpnUtils.newBuilderWith(""), reason, "，重启超时", "NGN_NgnService_NgnChecker");
			// 重启过程超时, 重启完成, 删除重启那边保持的监听
			restarting = false;
			// Both listeners are removed because the timeout may hit in either phase, before or
			// after the disconnect.
			ngn.removeListener(disconnectListener);
			ngn.removeListener(connectListener);
			try {
				handler.removeCallbacks(retryTask);
			} catch (Exception ignore) {}
			NgnService instance = NgnService.NgnServiceHolder.instance;
			NgnService.postEvent(instance, -97, "", VpnUtils.appendBoth(VpnUtils.newBuilderWith(""), reason, "超时"), instance.handler);
		}
	};
	public final NgnService.NgnEventListener disconnectListener = new NgnService.NgnEventListener() {
		@Override
		public void onNgnEvent(String channel, int errCode, String extraInfo) {
		}

		@Override
		public void onConnectStateChanged(ConnectionState state) {
			if (state == ConnectionState.DISCONNECTED) {
				DebugLogger2.logAppended(VpnUtils.newBuilderWith(""), reason, "，重启前停止ngn完成，1s后启动ngn", "NGN_NgnService_NgnChecker");
				// Removed at once so that a later DISCONNECTED does not schedule a second start.
				ngn.removeListener(disconnectListener);
				// 等待1秒钟, 执行重启通道NGN的逻辑
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						DebugLogger2.logAppended(VpnUtils.newBuilderWith(""), reason, "，开始启动ngn", "NGN_NgnService_NgnChecker");
						ngn.addListener(connectListener);
						ngn.startNgn(false, reason);
						// Only one retry is scheduled per start, and retryTask does not repost
						// itself. If the retry also fails, only the sixty-second timeout ends the
						// restart.
						handler.postDelayed(retryTask, 10000);
					}
				}, 1000);
			}
		}
	};
	public final NgnService.NgnEventListener connectListener = new NgnService.NgnEventListener() {
		@Override
		public void onNgnEvent(String channel, int errCode, String extraInfo) {
		}

		@Override
		public void onConnectStateChanged(ConnectionState state) {
			if (state == ConnectionState.CONNECT_SUCCESS) {
				try {
					handler.removeCallbacks(retryTask);
					handler.removeCallbacks(timeoutTask);
				} catch (Exception ignore) {}
				handler.post(new Runnable() {
					public void run() {
						DebugLogger2.logAppended(VpnUtils.newBuilderWith(""), reason, "，启动ngn完成", "NGN_NgnService_NgnChecker");
						ngn.removeListener(connectListener);
						ngn.removeListener(disconnectListener);
						restarting = false;
						NgnService.postEvent(ngn, 1, "", "重启ngn完成", ngn.handler);
						// The tunnel is pinged one second after success. If that ping does not
						// return 0, it is pinged once more three seconds later. Event 2 is posted
						// only on a 0 result.
						handler.postDelayed(new Runnable() {
							public void run() {
								if (com.tencent.ioa.main.diagnosis.controller.NgnChecker.pingNgnTunnel("重启ngn完成-检查网关(1)") == 0) {
									NgnService.postEvent(ngn, 2, "", "重启ngn完成", ngn.handler);
								} else {
									handler.postDelayed(new Runnable() {
										public void run() {
											if (com.tencent.ioa.main.diagnosis.controller.NgnChecker.pingNgnTunnel("重启ngn完成-检查网关(2)") == 0) {
												NgnService.postEvent(ngn, 2, "", "重启ngn完成", ngn.handler);
											}
										}
									}, 3000);
								}
							}
						}, 1000);
					}
				});
			}
		}
	};
	public final Runnable retryTask = new Runnable() {
		public void run() {
			DebugLogger2.logAppended(VpnUtils.newBuilderWith(""), reason, "，重试启动ngn", "NGN_NgnService_NgnChecker");
			// Removing before adding leaves the listener attached once even if it was still
			// registered.
			ngn.removeListener(connectListener);
			ngn.addListener(connectListener);
			ngn.startNgn(false, reason + "(重试)");
		}
	};

	public NgnChecker(NgnService ngnService, Looper looper) {
		this.ngn = ngnService;
		handler = new Handler(looper);
	}
}

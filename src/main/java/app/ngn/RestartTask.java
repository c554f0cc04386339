/*
 * Starts one NGN restart through an NgnChecker, unless a restart is already in progress, in which
 * case it only logs.
 */
package app.ngn;

import debug.DebugLogger2;
import vpn.helpers.VpnUtils;

/**
 * 重启NGN的任务
 */
public class RestartTask implements Runnable {

	public final NgnChecker checker;
	public final String reason;

	public RestartTask(NgnChecker checker, String reason) {
		this.checker = checker;
		this.reason = reason;
	}

	@Override
	public void run() {
		if (checker.restarting) {
			// 上一次重启进行中, 本次重启不做处理
			DebugLogger2.logAppended(VpnUtils.newBuilderWith(""), reason, "，上一次重启进行中", "NGN_NgnService_NgnChecker");
			return;
		}
		// The sixty-second timeout is armed before the stop, so even a restart that never
		// disconnects is ended.
		checker.handler.postDelayed(checker.timeoutTask, 60000);
		checker.reason = reason;
		checker.restarting = true;
		DebugLogger2.logAppended(VpnUtils.newBuilderWith(""), checker.reason, "，重启前先停止ngn", "NGN_NgnService_NgnChecker");
		// 启动停止NGN的流程, 并监听NGN断开, 马上重启
		checker.ngn.addListener(checker.disconnectListener);
		checker.ngn.stopNgn(false, checker.reason + "重启");
	}
}

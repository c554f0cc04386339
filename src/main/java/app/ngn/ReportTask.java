/*
 * Runnable that sends one NGN log report and catches any exception from it. The exception's stack
 * trace is logged instead of reaching the thread running the task.
 */
package app.ngn;

import android.util.Log;

import app.log.LogWrapper;
import vpn.helpers.VpnUtils;

/**
 * NgnLogManager上报任务
 */
public class ReportTask implements Runnable {

	public final NgnLogManager manager;
	public final String data;

	public ReportTask(NgnLogManager manager, String data) {
		this.manager = manager;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			NgnLogManager.sendReport(manager, data);
		} catch (Exception e) {
			LogWrapper.error("NGN_NgnLogManager", VpnUtils.newBuilderWith("NgnReport report to server err: ").append(Log.getStackTraceString(e)).toString());
		}
	}
}

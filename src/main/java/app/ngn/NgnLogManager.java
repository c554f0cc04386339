/*
 * Sends NGN log text to the report queue under cmd 7053. A single instance holds a handler taken
 * from the app's thread pool service.
 */
package app.ngn;

import android.os.Handler;
import android.text.TextUtils;

import app.log.LogWrapper;
import report.ReportSender;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

/**
 * NGN日志上报, cmd 7053
 */
public class NgnLogManager {

	public final Handler handler;

	public interface Holder {
		/**
		 * Created on first access to Holder, so the thread pool service must be available by then.
		 */
		NgnLogManager INSTANCE = new NgnLogManager();
	}

	private NgnLogManager() {
		final IThreadPool threadPool = ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class);
		handler = threadPool.getHandler();
	}

	public static void sendReport(final NgnLogManager manager, String data) {
		// Null or empty data is logged and dropped without sending a report.
		if (TextUtils.isEmpty(data)) {
			LogWrapper.info("NGN_NgnLogManager", "NgnReport data is null");
		} else {
			LogWrapper.info("NGN_NgnLogManager", "7053NgnReport 请求cmd: 7053, data = " + data);

			ReportSender.enqueueReport(7053, data);
		}
	}
}

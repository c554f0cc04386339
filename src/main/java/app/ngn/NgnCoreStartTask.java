package app.ngn;

import com.tencent.ngn.NGNCore;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

/**
 * 将当前登录用户信息与通道参数交给IoaInfoReporter上报
 */
public class NgnCoreStartTask implements Runnable {

	public final int channel;
	public final int mode;

	public NgnCoreStartTask(ComplianceObserver manager, int channel, int mode) {
		this.channel = channel;
		this.mode = mode;
	}

	/**
	 * With no user info, an empty second ticket is reported. channel and mode are passed through
	 * unchanged.
	 */
	public void run() {
		final ILoginService login = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);
		final UserInfoBean user = login.getUserInfo();
		String midJson = user != null ? user.challengeTicket : "";
		IoaInfoReporter.reportDacInfo(NGNCore.INSTANCE, midJson, channel, mode);
	}

}

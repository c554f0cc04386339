/*
 * Runs the two policy jobs on the fetcher's looper: message 1 fetches the policy from the server,
 * and message 2 loads the cached copy. A fetch cancels any pending cache load, requires a
 * logged-in user and hands the response to PolicyFetchCallback. The cache load parses the stored
 * text directly. Both paths feed PolicyFetcher.parsePolicyJson, passing true only for the server
 * copy.
 */
package app.ngn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bootstrap.GuidManager;
import app.bootstrap.MainService;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network2.NetworkService;
import app.store.SettingsStore;
import errors.ErrorLogger;
import app.vpn.service.LogUtils;
import vpn.helpers.VpnUtils;

public class PolicyFetcherHandler extends Handler {

	public final PolicyFetcher owner;

	public PolicyFetcherHandler(final PolicyFetcher owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// A fresh fetch supersedes a queued cache load. The callback queues one again if
				// the fetch fails and no policy is held.
				removeMessages(2);
				String source = "";
				if (msg.obj != null && msg.obj instanceof String) {
					source = (String) msg.obj;
				}
				final ILoginService login = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);
				// With no login service, or when login is needed, no request is sent, so the
				// callback never runs and postResult is not called.
				if (login == null || login.needLogin()) {
					ErrorLogger.logJoined("[", source, "] 6622 NGN策略, 不拉取策略, 未登录", "NGN_PolicyFetcher");
					return;
				}
				ErrorLogger.logJoined("[", source, "] 6622 NGN策略, 开始拉取策略", "NGN_PolicyFetcher");
				// 请求体: 本地缓存策略的MD5和用户ID, 构造失败时发送空请求体
				String body = "";
				// Sends the cached policy's MD5 and the user id. Any failure here, such as a null
				// user, leaves the body empty and the request still goes out.
				try {
					String policyMd5 = SettingsStore.SettingsStoreHolder.instance.store.getString("KEY_NGN_POLICY_MD5", "");
					UserInfoBean user = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo();
					JSONObject request = new JSONObject();
					request.put("PolicyMd5", policyMd5);
					request.put("Uid", "" + user.id);
					request.put("BusinessList", new JSONArray());
					body = request.toString();
				} catch (Exception ignore) {}
				NetworkService network = NetworkService.InstanceHolder.instance;
				PolicyFetchCallback callback = new PolicyFetchCallback(owner, source);
				int cmd = CommonUtils.addCmdOffset(6622);
				String guid = GuidManager.GuidManagerHolder.instance.getGuid();
				String mid = MainService.MainServiceHolder.instance.getMidIfAuthorized();
				// The URL path carries the adjusted cmd as a decimal, plus the guid and mid, and
				// is combined with the short-connection servers.
				network.sendPostDefault(cmd, CommonUtils.buildUrls(String.format("/cmd.cgi?cmd=%1$d&guid=%2$s&mid=%3$s", Integer.valueOf(cmd), guid, mid).trim(), CommonUtils.getShortConnServers()), HttpProxy.Holder.instance.buildHeaders(cmd, "main"), body, "NGN策略, fetchNgnPolicy", callback);
				break;
			case 2:
				final long start = System.currentTimeMillis();
                String policy = SettingsStore.SettingsStoreHolder.instance.store.getString("KEY_NGN_POLICY_DATA", "");
				// With no cached policy there is nothing to parse, so the method returns without
				// parsing.
				if (TextUtils.isEmpty(policy)) {
					LogWrapper.info("NGN_PolicyFetcher", "NGN策略, loadPolicy policy is null");
					return;
				}
				PolicyFetcher.parsePolicyJson(owner, policy, false, "加载缓存");
				final long timeUsed = System.currentTimeMillis() - start;
				LogUtils.appendLog(VpnUtils.newBuilderWith("parseNGNPolicy from cache, raw bytes: ").append(policy.length()).append(", time used: ").append(timeUsed), " ms [ioa_performance]", "NGN_PolicyFetcher");
				break;
		}
	}
}

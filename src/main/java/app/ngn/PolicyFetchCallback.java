/*
 * Handles the policy fetch response on the fetcher's handler thread. On success the ret_msg text
 * is parsed as the policy and listeners are told true. On failure listeners are told false, and a
 * cache load is queued if no policy is held yet. postResult is called in every path, with code 1
 * after an exception.
 */
package app.ngn;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.network2.NetworkService;
import app.log.LogWrapper;
import vpn.helpers.VpnUtils;

/**
 * 拉取NGN策略结果回调
 */
public class PolicyFetchCallback implements NetworkService.ResultCallback {

	public final PolicyFetcher owner;
	/**
	 * Source label taken from the request message, used only to tag log lines.
	 */
	public final String s;

	public PolicyFetchCallback(PolicyFetcher policyFetcher, String s) {
		this.owner = policyFetcher;
		this.s = s;
	}

	@Override
	public void onResponse(final Bundle result) {
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// A null bundle throws here and is reported through the catch as result 1.
					int reqResult = result.getInt("request_result");
					String err = result.getString("ret_msg");
					if (reqResult == 0) {
						LogWrapper.info("NGN_PolicyFetcher", "[" + s + "] 6622 NGN策略, fetchNgnPolicy 成功");
						final long start = System.currentTimeMillis();
						PolicyFetcher.parsePolicyJson(owner, err, true, "拉取6622");
						final long timeUsed = System.currentTimeMillis() - start;
						int l = 0;
						if (err != null) { l = err.length(); }
						LogWrapper.info("NGN_PolicyFetcher", "[" + s + "] parseNGNPolicy from server, raw bytes: " + l + ", time used: " + timeUsed + " ms [ioa_performance]");
						PolicyFetcher.notifyListeners(owner, true);
					} else {
						LogWrapper.error("NGN_PolicyFetcher", "[" + s + "] NGN策略, fetchNgnPolicy 失败 bundle = " + String.valueOf(result));
						PolicyFetcher.notifyListeners(owner, false);
						if (TextUtils.isEmpty(owner.policyLiveData.getValue())) {
							// Removing before sending keeps only one cache load pending; it runs
							// message 2 after 1500 ms.
							owner.handler.removeMessages(2);
							Message message = Message.obtain();
							message.what = 2;
							owner.handler.sendMessageDelayed(message, 1500);
						}
					}
					PolicyFetcher.postResult(owner, reqResult, err);
				} catch (Exception e) {
					LogWrapper.error("NGN_PolicyFetcher", VpnUtils.newBuilderWith("[").append(s).append("] NGN策略, fetchNgnPolicy 异常 err = ").append(Log.getStackTraceString(e)).toString());
					PolicyFetcher.postResult(owner, 1, "fetchNgnPolicy异常");
				}
			}
		});
	}
}

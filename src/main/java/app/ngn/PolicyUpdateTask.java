/*
 * Applies a new policy to NGN only when its MD5 differs from the last applied one and NGN is
 * connected.
 */
package app.ngn;

import android.text.TextUtils;

import org.json.JSONArray;

import errors.ErrorLogger;
import app.util2.CodecUtils;
import app.vpn.service.LogUtils;

/**
 * 处理策略更新的任务
 */
public class PolicyUpdateTask implements Runnable {

	public final PolicyObserver owner;
	public final String policyJson;

	public PolicyUpdateTask(final PolicyObserver owner, String policyJson) {
		this.owner = owner;
		this.policyJson = policyJson;
	}

	@Override
	public void run() {
		final String md5 = CodecUtils.md5(policyJson);
		// An empty MD5 never counts as a match, so in that case the policy is applied again.
		if (!TextUtils.isEmpty(md5) && TextUtils.equals(md5, owner.ngn.policyValue)) {
			ErrorLogger.logJoined("----NGN策略, MD5没变化: ", md5, ", 不需要调用NGNCore.setPolicies切换策略----", "NGN_NgnService");
			return;
		}

		final String kind = TextUtils.isEmpty(owner.ngn.policyValue) ? "首次加载" : "更新";
		// While disconnected nothing is applied or recorded, and the policy is skipped here.
		if (owner.ngn.isConnected()) {
			NgnService.applyPolicies(owner.ngn, policyJson, "6622策略更新");
			StringBuilder builder = new StringBuilder().append("----NGN策略, 6622策略").append(kind).append(", 调用NGNCore.setPolicies切换策略:----\n");
			// 能解析为JSON数组时格式化输出, 否则输出原文
			String pretty = policyJson;
			try {
				// Pretty-prints with a two-space indent when the text is a JSON array; any parse
				// failure keeps the raw text.
				pretty = new JSONArray(pretty).toString(2);
			} catch (Exception ignore) {}
			LogUtils.appendLog(builder, pretty, "NGN_NgnService");
			// Recorded only once applied, so NgnService applies it again on connect.
			owner.ngn.policyValue = md5;
		}
	}
}

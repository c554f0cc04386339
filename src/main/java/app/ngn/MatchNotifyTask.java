/*
 * Checks a key against the service's policyList and, for each exact match, builds a timestamped
 * status line. It hands that line to the service hook, as an NgnLogObserver, on the main thread.
 * It does nothing when the hook or list is null or the key is empty.
 */
package app.ngn;

import android.text.TextUtils;

import text.StringBuilders;
import app.netutil.CommonUtils;
import app.util2.AppUtil;

import diagnosis.CallbackNotifier;
import diagnosis.NgnLogObserver;

import java.util.Objects;

public class MatchNotifyTask implements Runnable {

	public final NgnService owner;
	public final String key;
	public final String detail;

	public MatchNotifyTask(NgnService ngnService, String key, String detail) {
		this.owner = ngnService;
		this.key = key;
		this.detail = detail;
	}

	@Override
	public void run() {
		if (owner.hook == null || owner.policyList == null || TextUtils.isEmpty(key)) {
			return;
		}

		// A key listed several times is delivered once per occurrence.
		for (String item : owner.policyList) {
			if (TextUtils.equals(key, item)) {
				// Keys containing "[Monitor:" get the "[0]L3" tag and all others get "[5]".
				String tag = key.contains("[Monitor:") ? "[0]L3" : "[5]";
				StringBuilder sb = StringBuilders.of(tag, "小票状态：")
						.append(key).append(detail);
				String msg = sb.toString();
				long ts = System.currentTimeMillis();
				// The prefix is wall-clock time to the millisecond plus a space, e.g.
				// "09:05:03.042 ".
				msg = CommonUtils.formatDate(ts, "HH:mm:ss.SSS") + " " + msg;
				NgnLogObserver observer = (NgnLogObserver) owner.hook;
				Objects.requireNonNull(observer);
				AppUtil.runOnMainThread(new CallbackNotifier(observer, msg));
			}
		}

	}

}

/*
 * Forwards each non-empty policy string from the live data to a PolicyUpdateTask on the NGN
 * service's handler. Empty or null values are ignored.
 */
package app.ngn;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

/**
 * 监听NGN策略的观察者
 */
public class PolicyObserver implements Observer {

	public final NgnService ngn;

	public PolicyObserver(NgnService ngnService) {
		this.ngn = ngnService;
	}

	@Override
	public void onChanged(Object policyObject) {
		final String policyJson = (String) policyObject;
		if (!TextUtils.isEmpty(policyJson)) {
			ngn.handler.post(new PolicyUpdateTask(this, policyJson));
		}
	}

}

/*
 * Replaces the service's policyList with a new mutable list of the text's semicolon-separated
 * entries, or with null for null or empty text.
 */
package app.ngn;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ParseListTask implements Runnable {

	public final NgnService owner;
	public final String text;

	public ParseListTask(NgnService ngnService, String text) {
		this.owner = ngnService;
		this.text = text;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(text)) {
			owner.policyList = null;
		} else {
			// split drops trailing empty entries, so "a;b;" gives [a, b], while "a;;b" keeps an
			// empty middle entry.
			owner.policyList = new ArrayList<>(Arrays.asList(text.split(";")));
		}
	}

}

/*
 * Trims leading and trailing whitespace from a message and forwards it on the main thread to the
 * service's current hook. Nothing happens when no hook is set or the message is null.
 */
package app.ngn;

import app.util2.AppUtil;

import diagnosis.CallbackNotifier;
import diagnosis.NgnLogObserver;

public class MessageTrimTask implements Runnable {

	public final NgnService owner;
	public final String message;

	public MessageTrimTask(NgnService ngnService, String message) {
		this.owner = ngnService;
		this.message = message;
	}

	@Override
	public void run() {
		NgnService.NgnStartHook hook = owner.hook;
		if (hook == null || message == null) {
			return;
		}
		String trimmed = message.trim();
		NgnLogObserver observer = (NgnLogObserver) hook;
		AppUtil.runOnMainThread(new CallbackNotifier(observer, trimmed));
	}

}

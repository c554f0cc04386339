package app.vpn.service;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.tencent.ngn.NGNCore;

import app.ngn.NgnGlobals;

import app.utils.AppScope;
import app.utils.ReceiverWrapper;
import app.utils.RunSuspend;

import app.zennerex.b1_2;
import app.zennerex.f;

import nc.l_2;

import pc.d_2;

import xc.a_2;
import xc.p;

import reflect.g;

public final class NgnController {
	/**
	 * Volatile so that a write from one thread is seen by readers on other threads without
	 * locking.
	 */
	public static volatile boolean started = false;

	public interface EventHandler {
		void onClose();

		void onL4Dns();

		void onPolicy();

		Object fetchPolicyVersion(d_2<? super Integer> continuation);

		Object queryEnabled(d_2<? super Boolean> continuation);

		Object stopService(d_2<? super l_2> continuation);

		final class Launcher {
			// Runs the task as a coroutine in the application scope
			public static void launchCoroutine(a_2<l_2> task) {
				f.g(AppScope.Main, null, null, new RunSuspend(task, null), 3, null);
			}
		}
	}

	public static final class StateTracker {
		public b1_2 scope;
		public final EventHandler listener;
		public NGNCore.State state;
		public final BroadcastReceiver receiver;

		/**
		 * The field is set before publishing, so anything reacting to the published state already
		 * sees the same value here.
		 */
		public void updateState(NGNCore.State s) {
			this.state = s;

			NgnGlobals.publish(s);
		}

		public StateTracker(final EventHandler listener) {
			this.listener = listener;
			// Every tracker starts as Stopped until updateState is called.
			this.state = NGNCore.State.Stopped;

			// Forwards NGN broadcast actions to the listener
			final class ActionHandler extends g implements p {
				ActionHandler() {
					super(2);
				}

				@Override
				public Object invoke(Object context, Object intentObject) {
					Intent intent = (Intent) intentObject;
					String action = intent.getAction();

					// Intents without an action are ignored. Actions other than the three below
					// fall through without notifying the listener.
					if (action != null) {
						switch (action) {
							case "com.tencent.ngn.POLICY":
								StateTracker.this.listener.onPolicy();
								break;
							case "com.tencent.ngn.CLOSE":
								StateTracker.this.listener.onClose();
								break;
							case "com.tencent.ngn.L4DNS":
								StateTracker.this.listener.onL4Dns();
								break;
						}
					}
					return l_2.a;
				}
			}

			// Built once and final. Each broadcast it receives is routed through
			// ActionHandler.invoke.
			this.receiver = new ReceiverWrapper(new ActionHandler());
		}
	}
}

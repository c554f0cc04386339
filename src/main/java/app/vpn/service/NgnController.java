/*
 * Holds process-wide start and receiver flags and, in StateTracker, the current NGNCore.State,
 * which is republished through NgnGlobals on every update. StateTracker also builds a
 * BroadcastReceiver that turns three NGN intent actions into EventHandler calls. Launcher runs a
 * task on AppScope.Main as a coroutine.
 */
package app.vpn.service;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.tencent.ngn.NGNCore;

import app.ngn.NgnGlobals;

import app.utils.AppScope;
import app.utils.ReceiverWrapper;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class NgnController {
	/**
	 * Volatile so a write on one thread is seen by reads on other threads without locking.
	 */
	public static volatile boolean started = false;

	/**
	 * Whether the service's StateTracker.receiver is registered, so that it is unregistered once.
	 */
	public static volatile boolean receiverRegistered = false;

	public interface EventHandler {
		void onClose();

		void onL4Dns();

		void onPolicy();

		int fetchPolicyVersion();

		boolean queryEnabled();

		void stopService();

		final class Launcher {
			// Runs the task as a coroutine in the application scope
			public static void launchCoroutine(Function0<Unit> task) {
				// The coroutine body only calls task and ignores scope and continuation; the
				// returned Job is dropped, so this launch cannot be cancelled or awaited from
				// here.
				BuildersKt.launch(AppScope.Main, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
						(scope, continuation) -> task.invoke());
			}
		}
	}

	public static final class StateTracker {
		public CoroutineScope scope;
		/**
		 * The running start coroutine, cleared when it ends.
		 */
		public Job job;
		public final EventHandler listener;
		public NGNCore.State state;
		public final BroadcastReceiver receiver;

		public void updateState(NGNCore.State s) {
			// The field is set before publishing, so anything that reacts to the publish and reads
			// state sees the new value.
			this.state = s;

			NgnGlobals.publish(s);
		}

		public StateTracker(final EventHandler listener) {
			this.listener = listener;
			// A new tracker reports Stopped until updateState is called.
			this.state = NGNCore.State.Stopped;

			// Forwards NGN broadcast actions to the listener
			final class ActionHandler extends Lambda implements Function2 {
				ActionHandler() {
					super(2);
				}

				@Override
				public Object invoke(Object context, Object intentObject) {
					// The first argument is unused; a second argument that is not an Intent throws
					// ClassCastException, and a null or unrecognised action is ignored.
					Intent intent = (Intent) intentObject;
					String action = intent.getAction();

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
					return Unit.INSTANCE;
				}
			}

			this.receiver = new ReceiverWrapper(new ActionHandler());
		}
	}
}

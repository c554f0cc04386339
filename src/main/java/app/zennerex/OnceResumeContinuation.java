/*
 * A continuation whose first resume is claimed through a compare-and-set on _decision. Moving the
 * state from 0 to 2 means nothing is dispatched here, while a state of 1 dispatches the unwrapped
 * result to the intercepted delegate. Any other state throws.
 */
package app.zennerex;

import instantiator.PermissionCallback;
import internal.ScopeContinuation;
import intrinsics.ContinuationHelper;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceResumeContinuation<T> extends ScopeContinuation<T> {
    /**
     * Field updaters require the named field to be a volatile int, which _decision is.
     */
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(OnceResumeContinuation.class, "_decision");
    private volatile int _decision;


    @Override
    public void doResume(Object takenState) {
        boolean setResult = false;
        while (true) {
            int decision = this._decision;
            if (decision == 0) {
                // A failed compare-and-set means another thread changed the state, so the loop
                // rereads it.
                if (decisionUpdater.compareAndSet(this, 0, 2)) {
                    setResult = true;
                    break;
                } else {
                    continue;
                }
            } else if (decision != 1) {
                throw new IllegalStateException("Already resumed".toString());
            }
            break;
        }
        if (setResult) {
            return;
        }
        PermissionCallback.dispatch(ContinuationHelper.unwrapIntercepted(this.delegate), CommonUtils.unwrapValue(takenState, this.delegate), null, 2);
    }

    @Override
    public  void afterCompletion(Object result) {
        doResume(result);
    }

    protected OnceResumeContinuation() {
        super(null, null);
    }
}

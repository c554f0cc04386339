/*
 * Wraps a non-null value in an AtomicReference and disposes it by clearing the reference and
 * running the old value.
 */
package app.login.disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    private static final long serialVersionUID = 6537757548749041217L;

    public ReferenceDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    @Override
    public final void dispose() {
        if (get() != null) {
            // getAndSet lets only one of several racing callers receive the value, so it runs at
            // most once.
            T value = getAndSet(null);
            if (value != null) {
                ((Runnable) value).run();
            }
        }
    }
}

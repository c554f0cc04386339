/*
 * Double-checked lazy creation: a volatile field plus a lock on the holder, so concurrent first
 * calls to get share one created instance.
 */
package app.netutil;

/**
 * Lazily creates one instance on the first {@link #get()}; thread-safe.
 */
public abstract class Singleton<T> {
    private volatile T instance;

    public abstract T create();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                // Checked again under the lock, because another thread may have created the
                // instance while this one waited; if create returns null, the next get calls it
                // again.
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}

/*
 * Tracks a group of Disposable resources in an OpenHashSet so they can all be released together.
 * The volatile disposed flag is checked before locking and again inside synchronized(this), so
 * calls skip the lock once disposed. The resources field is only replaced while the lock is held.
 * After dispose() runs, later adds dispose their argument at once and deletes return false.
 */
package app.login.disposable;

import app.netutil.CommonUtils;
import containers.DisposableContainer;
import exceptions.CompositeException;
import util.ExceptionHelper;
import util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    @Override
    public boolean add(final Disposable d) {
        // If the composite is already disposed, the argument is disposed and false is returned, so
        // nothing added late is left running; the set is created on the first add.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = resources;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        resources = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        d.dispose();
        return false;
    }


    @Override
    public boolean delete(final Disposable d) {
        Objects.requireNonNull(d, "Disposable item is null");
        if (!disposed) {
            synchronized (this) {
                if (disposed) {
                    return false;
                }

                OpenHashSet<Disposable> set = resources;
                if (set == null) {
                    return false;
                }
                // Linear probing lookup in the set's open-addressing table
                Object[] keys = set.keys;
                int mask = set.mask;
                int pos = OpenHashSet.mix(d.hashCode()) & mask;
                Object current = keys[pos];
                // A null slot ends the probe, which means d is not stored and false is returned;
                // each miss steps to the next slot, wrapping through the mask.
                while (current != null) {
                    if (current.equals(d)) {
                        set.removeEntry(pos, keys, mask);
                        return true;
                    }
                    pos = (pos + 1) & mask;
                    current = keys[pos];
                }
                return false;
            }
        }
        return false;
    }


    @Override
    public boolean remove(final Disposable d) {
        // Only a resource that was actually found and unlinked is disposed; delete on its own
        // leaves it running.
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The set is taken and cleared inside the lock so its contents are disposed once,
            // while the disposal calls themselves run outside the lock.
            disposed = true;
            set = resources;
            resources = null;
        }

        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // keys is the raw table, so empty slots are null and skipped by the instanceof check.
        for (Object o : set.keys) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    CommonUtils.rethrowIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        // Non-fatal failures are collected so every resource still gets disposed; a single error
        // is rethrown through ExceptionHelper, and two or more are wrapped in a
        // CompositeException.
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    public OpenHashSet<Disposable> resources;
    public volatile boolean disposed;
}

/*
 * Owns one ArrayList of IBaseListener and hands out the list itself, not a copy.
 */
package app.threads;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

import java.util.ArrayList;

/**
 * A registry of monitor listeners (one per kind of event, see locks.Mutexes).
 */
public class ThreadPoolHolder {
    /**
     * ArrayList is not synchronized, so callers that add and iterate from different threads must
     * lock around it themselves.
     */
    private final ArrayList<IBaseListener> listeners;

    public ThreadPoolHolder(int capacity) {
        // The capacity only presizes the list. It grows past it as needed.
        listeners = new ArrayList<>(capacity);
    }

    /** The live list: listeners are added to and removed from it directly. */
    public ArrayList<IBaseListener> getListeners() {
        return listeners;
    }
}

/*
 * Requests a collection, then counts the object as leaked if uuid.weakObj still returns it.
 */
package app.leak;

import com.tencent.rmonitor.base.meta.InspectUUID;

/**
 * Tells whether an inspected object outlived its owner: it is still reachable after a collection.
 */
public class LeakChecker {

    public boolean isLeaked(InspectUUID uuid) {
        Runtime.getRuntime().gc();
        return uuid.weakObj.get() != null;
    }
}

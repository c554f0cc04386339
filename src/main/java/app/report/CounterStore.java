/*
 * Keys each entry by category + "/" + name, so ("net", "dns") becomes "net/dns".
 */
package app.report;

import java.util.HashMap;
import java.util.Map;

/**
 * The counter entries of this process, one per category and name; the counter tasks read an
 * entry, change it and write it back.
 */
public class CounterStore {
    public final Map<String, CounterEntry> entries = new HashMap<>();

    /**
     * The stored entry, or a new empty one when the category and name have none yet.
     */
    public synchronized CounterEntry obtainEntry(String category, String name) {
        CounterEntry entry = entries.get(category + "/" + name);
        // A new entry is not stored until it is passed to updateEntry; a stored entry is the very
        // object the map holds.
        return entry != null ? entry : new CounterEntry(category, name);
    }

    public synchronized void updateEntry(CounterEntry entry) {
        entries.put(entry.category + "/" + entry.name, entry);
    }
}

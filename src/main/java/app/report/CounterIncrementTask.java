/*
 * Bumps one of two kind counters on the store's entry for a category and name, then writes the
 * entry back.
 */
package app.report;

public final class CounterIncrementTask implements Runnable {

    public final CounterStore store;
    public final String category;
    public final String name;
    public final int kind;

    public CounterIncrementTask(CounterStore store, String category, String name, int kind) {
        this.store = store;
        this.category = category;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CounterEntry entry = store.obtainEntry(category, name);
        // Only kinds 1 and 2 count; any other kind leaves the entry unchanged but still passes it
        // to updateEntry.
        if (kind == 1) {
            entry.firstKindCount++;
        } else if (kind == 2) {
            entry.secondKindCount++;
        }
        store.updateEntry(entry);
    }
}

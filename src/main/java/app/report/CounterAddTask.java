/*
 * Records one outcome in a counter entry keyed by category and name. run fetches the entry from
 * the store, adds to either its success or its failure tallies, then passes the entry back through
 * updateEntry.
 */
package app.report;

public final class CounterAddTask implements Runnable {

    public final CounterStore store;
    public final String category;
    public final String name;
    public final boolean success;
    public final int value;
    public final int extra;

    public CounterAddTask(CounterStore store, String category, String name,
                          boolean success, int value, int extra) {
        this.store = store;
        this.category = category;
        this.name = name;
        this.success = success;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void run() {
        CounterEntry entry = store.obtainEntry(category, name);
        // The flag picks one side only; e.g. success=false, value=120, extra=3 raises failureCount
        // by 1, failureValue by 120 and failureExtra by 3.
        if (success) {
            entry.successCount++;
            entry.successValue += value;
            entry.successExtra += extra;
        } else {
            entry.failureCount++;
            entry.failureValue += value;
            entry.failureExtra += extra;
        }
        store.updateEntry(entry);
    }
}

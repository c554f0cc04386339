/*
 * A mutable tally for one category and name pair; every count and sum starts at zero, and only
 * category and name are fixed, since CounterStore keys entries by them.
 */
package app.report;

/**
 * The counts and sums kept for one category and name: successes and failures with the sums of
 * their values and extras, and two counts of events by kind.
 */
public class CounterEntry {
    public final String category;
    public final String name;
    public int successCount;
    public long successValue;
    public long successExtra;
    public int failureCount;
    public long failureValue;
    public long failureExtra;
    public int firstKindCount;
    public int secondKindCount;

    public CounterEntry(String category, String name) {
        this.category = category;
        this.name = name;
    }
}

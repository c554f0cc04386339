/*
 * Plain holder for one captured thread stack snapshot: the stack text plus a timestamp and three
 * cost or delay figures. toString prints each on its own line, and records sort by timeStamp
 * ascending through compareTo.
 */
package app.calvador;

public class ThreadStackRecord implements Comparable {
    public long requestDelay;
    public String stacks;
    public long suspendTimeCost;
    /**
     * Sort key used by compareTo; the smaller value orders first.
     */
    public long timeStamp;
    public long walkStackTimeCost;

    public ThreadStackRecord() {
    }

    /**
     * Orders records by timeStamp, earliest first. Never returns 0: equal timestamps or an
     * argument that is not a ThreadStackRecord both yield 1.
     */
    public int compareTo(Object o) {
        if (o instanceof ThreadStackRecord && this.timeStamp < ((ThreadStackRecord) o).timeStamp) {
            return -1;
        }
        return 1;
    }

    public String toString() {
        // Starts at capacity 10 and grows as the labels and the stack text are appended.
        StringBuilder sb = new StringBuilder(10);
        sb.append("\n");
        sb.append("mTimeStamp = ");
        sb.append(this.timeStamp);
        sb.append(",\n");
        sb.append("mWalkStackTimeCost = ");
        sb.append(this.walkStackTimeCost);
        sb.append(",\n");
        sb.append("mSuspendTimeCost = ");
        sb.append(this.suspendTimeCost);
        sb.append(",\n");
        sb.append("mRequestDelay = ");
        sb.append(this.requestDelay);
        sb.append(",\n");
        sb.append("mStacks = ");
        sb.append("\n");
        sb.append(this.stacks);
        sb.append("\n");
        return sb.toString();
    }
}

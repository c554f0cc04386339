package app.calvador;

public class ThreadStackRecord implements Comparable {
    public long mRequestDelay;
    public String mStacks;
    public long mSuspendTimeCost;
    public long mTimeStamp;
    public long mWalkStackTimeCost;

    public ThreadStackRecord() {
    }

    /**
     * Orders records by mTimeStamp, earliest first. Never returns 0: equal timestamps or an
     * argument that is not a ThreadStackRecord both yield 1.
     */
    public int compareTo(Object o) {
        if (o instanceof ThreadStackRecord && this.mTimeStamp < ((ThreadStackRecord) o).mTimeStamp) {
            return -1;
        }
        return 1;
    }

    public String toString() {
        // The capacity of 10 is only a starting size; the builder grows as the stack text is
        // appended.
        StringBuilder sb = new StringBuilder(10);
        sb.append("\n");
        sb.append("mTimeStamp = ");
        sb.append(this.mTimeStamp);
        sb.append(",\n");
        sb.append("mWalkStackTimeCost = ");
        sb.append(this.mWalkStackTimeCost);
        sb.append(",\n");
        sb.append("mSuspendTimeCost = ");
        sb.append(this.mSuspendTimeCost);
        sb.append(",\n");
        sb.append("mRequestDelay = ");
        sb.append(this.mRequestDelay);
        sb.append(",\n");
        sb.append("mStacks = ");
        sb.append("\n");
        sb.append(this.mStacks);
        sb.append("\n");
        return sb.toString();
    }
}

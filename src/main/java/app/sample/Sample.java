/*
 * Holds one sample's state, frame count, index and timestamp as public mutable fields set by the
 * constructor.
 */
package app.sample;

public class Sample {
    public int state;
    public int frameCount;
    public int index;
    public long timestamp;

    public Sample(int state, int frameCount, int index, long timestamp) {
        this.state = state;
        this.frameCount = frameCount;
        this.index = index;
        this.timestamp = timestamp;
    }
}

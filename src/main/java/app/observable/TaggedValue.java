/*
 * Pairs an int key with any value; the empty constructor leaves 0 and null.
 */
package app.observable;

public class TaggedValue {
    public int key;
    public Object value;

    public TaggedValue(int key, Object value) {
        this.key = key;
        this.value = value;
    }

    public TaggedValue() {
    }
}

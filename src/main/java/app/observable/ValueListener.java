/*
 * A callback that receives a typed value with an int tag; Marker declares nothing.
 */
package app.observable;

public interface ValueListener<T> {
    void onValue(int tag, T t);

    public interface Marker {
    }
}

/*
 * Immutable, serializable pair of a name and an integer count, both set once in the constructor.
 */
package app.model2;

import java.io.Serializable;

public class KeyCount implements Serializable {
    public final String name;
    public final int count;

    public KeyCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}

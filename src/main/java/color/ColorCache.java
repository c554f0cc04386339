/*
 * Builds a HashMap from String to Integer with the given initial capacity but exposes it only as
 * an Object, so users must cast it.
 */
package color;

import java.util.HashMap;

/**
 * The colour picked for each tag of the diagnosis log, kept so a tag keeps its colour.
 */
public class ColorCache {
    public Object values;

    public ColorCache(int capacity) {
        values = new HashMap<String, Integer>(capacity);
    }
}

/*
 * Serializable named holder for a list of KeyCount items; items stays null until assigned.
 */
package app.model;

import app.model2.KeyCount;

import java.io.Serializable;
import java.util.List;

public class DataBatch implements Serializable {
    public final String name;
    public List<KeyCount> items;

    public DataBatch(String name) {
        this.name = name;
    }
}

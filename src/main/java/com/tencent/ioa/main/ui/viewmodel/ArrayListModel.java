/*
 * Wraps an ArrayList as a ListModel and reports a per-instance type instead of the base list type.
 */
package com.tencent.ioa.main.ui.viewmodel;

import java.util.ArrayList;

public class ArrayListModel extends ListModel{
    public int modelType = LIST_MODEL_TYPE_ARRAY;

    public ArrayListModel(ArrayList items) {
        super(items);
    }

    public ArrayListModel(ArrayList items, int modelType) {
        super(items);
        // Runs after the field initializer, so the passed type replaces 301.
        this.modelType = modelType;
    }

    @Override
    public int getModelType() {
        return modelType;
    }
}

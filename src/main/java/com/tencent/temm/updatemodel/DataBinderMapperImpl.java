/*
 * Answers data-binding lookups for its package. It maps no layouts, so getDataBinder returns null
 * and getLayoutId returns 0, but it knows seven variable names and lists five mappers it depends
 * on, the update API mapper among them. Both getDataBinder methods check a view's tag only for a
 * layout marked as needing one, and the empty tag table marks none.
 */
package com.tencent.temm.updatemodel;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    public static final SparseIntArray tagRequired = new SparseIntArray(0);
    public DataBinderMapperImpl() {
    }

    public List<DataBinderMapper> collectDependencies() {
        // Capacity 5 matches the five mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.tencent.temm.mummodule.api.DataBinderMapperImpl());
        result.add(new com.tencent.temm.update.api.DataBinderMapperImpl());
        result.add(new com.tencent.uem_framework.DataBinderMapperImpl());
        result.add(new com.tencent.uem_framework.product.DataBinderMapperImpl());
        return result;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {

            // With tagRequired empty, get returns 0 for every id, so no view is checked.
            if(tagRequired.get(layoutId) > 0) {
                if(view.getTag() == null) throw new RuntimeException("view must have a tag");
            }

        return null;
    }

    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        final Integer tmpVal = LayoutIds.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {

        // Null or empty views return null first; only views[0] gets the tag check.
        if(views == null || views.length == 0) {
            return null;
        }

            if(tagRequired.get(layoutId) > 0) {
                if(views[0].getTag() == null) throw new RuntimeException("view must have a tag");
            }

        return null;
    }

    public String convertBrIdToString(int id) {
        // For example, id 3 gives "dialogViewModel", while id 7, absent from the table, gives
        // null.
        return BrIds.names.get(id);
    }

    public static class BrIds {
        /**
         * Ids run 0 to 6 with no gaps; 0 is "_all".
         */
        public static final SparseArray<String> names = new SparseArray<String>(7);

        static {
            names.put(0, "_all");
            names.put(1, "cancelText");
            names.put(2, "confirmText");
            names.put(3, "dialogViewModel");
            names.put(4, "text");
            names.put(5, "title");
            names.put(6, "titleBarViewModel");
        }
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }
}

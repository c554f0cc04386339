/*
 * Answers data-binding lookups for a package that maps no layouts. The tag and layout tables are
 * empty, so getDataBinder returns null and getLayoutId returns 0. The only variable name it knows
 * is "_all" for id 0, and it names the base-adapters mapper as its one dependency.
 */
package com.tencent.temm.update.api;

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
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {

            // SparseIntArray.get gives 0 for a missing key, and the table is empty, so this test
            // is false for every layoutId.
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

        // Null or empty input returns null before any lookup; otherwise only the first view's tag
        // is checked.
        if(views == null || views.length == 0) {
            return null;
        }

            if(tagRequired.get(layoutId) > 0) {
                if(views[0].getTag() == null) throw new RuntimeException("view must have a tag");
            }

        return null;
    }

    public String convertBrIdToString(int id) {
        // Returns null for any id but 0, since SparseArray.get yields null for a missing key.
        return BrIds.names.get(id);
    }

    public static class BrIds {
        public static final SparseArray<String> names = new SparseArray<String>(1);

        static {
            names.put(0, "_all");
        }
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }
}

/*
 * Answers data binding lookups for a module with no bound layouts of its own. Through
 * collectDependencies it names three other mappers: the base adapters mapper, the api package
 * mapper and the uem_framework mapper. Its own tables are empty apart from BR id 0, so every
 * layout lookup made here fails.
 */
package com.tencent.uem.h5container.impl;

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
    // maps layout ids to internal indexes; this module has no bound layouts
    public static final SparseIntArray INTERNAL_LAYOUT_IDS = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 3 matches the three mappers added below, with the base adapters mapper first.
        ArrayList<DataBinderMapper> list = new ArrayList<>(3);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.tencent.uem.h5container.api.DataBinderMapperImpl());
        list.add(new com.tencent.uem_framework.DataBinderMapperImpl());
        return list;
    }

    @Override
    public String convertBrIdToString(int brId) {
        // Only id 0 is mapped, to "_all"; any other id yields null.
        return BrLookup.KEYS.get(brId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The empty table makes get return 0 for every layoutId, so the tag check cannot fire and
        // null is returned.
        if (INTERNAL_LAYOUT_IDS.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LayoutIdLookup.KEYS.get(tag);
        return layoutId != null ? layoutId : 0;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The array form behaves the same way: with no internal ids the views are never inspected.
        if (views != null && views.length != 0 && INTERNAL_LAYOUT_IDS.get(layoutId) > 0
                && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    public static class LayoutIdLookup {
        public static final HashMap<String, Integer> KEYS = new HashMap<>(0);
    }

    public static class BrLookup {
        public static final SparseArray<String> KEYS = new SparseArray<>(1);

        static {
            KEYS.put(0, "_all");
        }
    }
}

/*
 * Maps this module's three bound layouts to their binding classes and back again. getDataBinder
 * turns a layout resource id into an internal index through INTERNAL_LAYOUT_IDS, checks that the
 * root view carries the matching "layout/<name>_0" tag, and builds the binding. getLayoutId does
 * the reverse, from tag to resource id, through LayoutIdLookup. BR names are resolved through
 * BrLookup, and collectDependencies reports the base adapters and uem_framework mappers.
 */
package com.tencent.uem_framework.product;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.uem_framework.product.databinding.DialogSimpleBindingImpl;
import com.tencent.uem_framework.product.databinding.LayoutCommonDialogBindingImpl;
import com.tencent.uem_framework.product.databinding.ViewTitleBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import productlib.LayoutRes2;

public class DataBinderMapperImpl extends DataBinderMapper {
    // maps layout ids to internal indexes used by getDataBinder
    public static final SparseIntArray INTERNAL_LAYOUT_IDS = new SparseIntArray(3);

    static {
        INTERNAL_LAYOUT_IDS.put(LayoutRes2.dialog_simple, 1);
        INTERNAL_LAYOUT_IDS.put(LayoutRes2.layout_common_dialog, 2);
        INTERNAL_LAYOUT_IDS.put(LayoutRes2.view_title_bar, 3);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> list = new ArrayList<>(2);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.tencent.uem_framework.DataBinderMapperImpl());
        return list;
    }

    @Override
    public String convertBrIdToString(int brId) {
        return BrLookup.KEYS.get(brId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: for LayoutRes2.layout_common_dialog the index is 2. A root tagged
        // "layout/layout_common_dialog_0" yields a LayoutCommonDialogBindingImpl, any other tag
        // throws IllegalArgumentException, and a missing tag throws RuntimeException.
        int internalId = INTERNAL_LAYOUT_IDS.get(layoutId);
        if (internalId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (internalId == 1) {
                if (!"layout/dialog_simple_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for dialog_simple is invalid. Received: " + tag);
                }
                return new DialogSimpleBindingImpl(component, view);
            }
            if (internalId == 2) {
                if (!"layout/layout_common_dialog_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_common_dialog is invalid. Received: "
                            + tag);
                }
                return new LayoutCommonDialogBindingImpl(component, view);
            }
            if (internalId == 3) {
                if (!"layout/view_title_bar_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for view_title_bar is invalid. Received: " + tag);
                }
                // The title bar binding takes a view array, so the single root is wrapped in a
                // one-element array.
                return new ViewTitleBarBindingImpl(component, new View[]{view});
            }
        }
        // Reached for any layout id that is not in the table.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LayoutIdLookup.KEYS.get(tag);
        // Reverse of the tag check above: "layout/view_title_bar_0" gives
        // LayoutRes2.view_title_bar, while null or unknown tags give 0.
        return layoutId != null ? layoutId : 0;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only view_title_bar is built from several root views. A null or empty array returns null
        // at once, and index 1 or 2 returns null after the null-tag check.
        if (views != null && views.length != 0) {
            int internalId = INTERNAL_LAYOUT_IDS.get(layoutId);
            if (internalId > 0) {
                Object tag = views[0].getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
                if (internalId == 3) {
                    if (!"layout/view_title_bar_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for view_title_bar is invalid. Received: "
                                + tag);
                    }
                    return new ViewTitleBarBindingImpl(component, views);
                }
            }
        }
        return null;
    }

    public static class LayoutIdLookup {
        /**
         * Keys are the same tag strings that getDataBinder checks, so a tag read from a view maps
         * straight to its layout resource.
         */
        public static final HashMap<String, Integer> KEYS = new HashMap<>(3);

        static {
            KEYS.put("layout/dialog_simple_0", LayoutRes2.dialog_simple);
            KEYS.put("layout/layout_common_dialog_0", LayoutRes2.layout_common_dialog);
            KEYS.put("layout/view_title_bar_0", LayoutRes2.view_title_bar);
        }
    }

    public static class BrLookup {
        public static final SparseArray<String> KEYS = new SparseArray<>(7);

        static {
            // Names are in alphabetical order and numbered 0 to 6 in that order, with "_all"
            // first; convertBrIdToString returns null outside that range.
            KEYS.put(0, "_all");
            KEYS.put(1, "cancelText");
            KEYS.put(2, "confirmText");
            KEYS.put(3, "dialogViewModel");
            KEYS.put(4, "text");
            KEYS.put(5, "title");
            KEYS.put(6, "titleBarViewModel");
        }
    }
}

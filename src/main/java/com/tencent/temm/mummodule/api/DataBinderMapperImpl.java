/*
 * Answers every lookup with a constant, whatever the input. Its only contribution is the
 * base-adapters mapper that collectDependencies adds for the data binding runtime to search next.
 */
package com.tencent.temm.mummodule.api;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Data binding mapper of this module, which has no bound layouts: it maps none and depends only on
 * the base adapters.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Freshly built on each call, sized for one mapper.
        ArrayList<DataBinderMapper> list = new ArrayList<>(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }

    @Override
    public String convertBrIdToString(int brId) {
        // BR id 0 maps to "_all", and every other id to null.
        return brId == 0 ? "_all" : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Null whatever the layout id, so no binding comes from this mapper.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 for any tag: no layout is known.
        return 0;
    }
}

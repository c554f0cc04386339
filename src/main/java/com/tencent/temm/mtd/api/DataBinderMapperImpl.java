/*
 * Each method answers with a constant regardless of input. collectDependencies is the one that
 * matters: it returns a fresh base-adapters mapper for the data binding runtime to search.
 */
package com.tencent.temm.mtd.api;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper of a module with no binding layouts: it binds no view and only chains to the
 * base-adapters mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Built fresh per call with room for exactly one mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Null for every layout id and view signals no binding from this mapper.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any tag maps to 0, that is, no known layout.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // BR id 0 is named "_all". Any other id has no name here, so null.
        return id == 0 ? "_all" : null;
    }
}

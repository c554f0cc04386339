/*
 * Declares the views of a list screen and the variable its layout binds to. The three views arrive
 * through the constructor and are stored as final fields, so they are fixed for the life of the
 * binding. Callers hand the screen's view model to setViewModel. The concrete binding for the
 * layout implements that method.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ioa.main.ui.view.ErrorView;
import com.tencent.ioa.main.ui.view.NoDataView;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;

/**
 * The views of view_swipe_refresh_and_recycler: the list, its error view and its no-data view.
 */
public abstract class ViewSwipeRefreshAndRecyclerBinding extends ViewDataBinding {
    @NonNull
    public final ErrorView errorView;
    @NonNull
    public final NoDataView noDataView;
    @NonNull
    public final RecyclerView recycler;
    /** The same view as {@link #recycler}. */
    @NonNull
    public final RecyclerView recyclerView;
    @Bindable
    public SwipeRefreshAndRecyclerViewModel mViewModel;

    public ViewSwipeRefreshAndRecyclerBinding(Object bindingComponent, View view, int localFieldCount,
            ErrorView errorView, NoDataView noDataView, RecyclerView recycler) {
        // The base binding receives the root view and the number of observable fields it tracks.
        // The views are stored only after it returns.
        super(bindingComponent, view, localFieldCount);
        this.errorView = errorView;
        this.noDataView = noDataView;
        this.recycler = recycler;
        this.recyclerView = recycler;
    }

    public abstract void setViewModel(@Nullable SwipeRefreshAndRecyclerViewModel viewModel);
}

/*
 * A swipe-to-refresh container that holds a recycler list from an inflated data-binding layout,
 * with the list driven by a SwipeRefreshAndRecyclerViewModel.
 */
package com.tencent.ioa.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.ioa.impl.product.databinding.ViewSwipeRefreshAndRecyclerBinding;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;

import res.LayoutResources;

/** 下拉刷新View */
public class AMSwipeRefreshAndRecyclerView extends SwipeRefreshLayout {

    public ViewSwipeRefreshAndRecyclerBinding binding;

    public AMSwipeRefreshAndRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as the parent and attached, so the layout's views become
        // children of the refresh layout.
        binding = DataBindingUtil.inflate(inflater, LayoutResources.view_swipe_refresh_and_recycler, this, true);
        // No item animator, so list changes appear without animation; rows stack vertically
        // through a LinearLayoutManager.
        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Untyped overload; anything other than a SwipeRefreshAndRecyclerViewModel throws
     * ClassCastException.
     */
    public void setViewModel(Object model) {
        setViewModel((SwipeRefreshAndRecyclerViewModel) model);
    }

    public void setViewModel(SwipeRefreshAndRecyclerViewModel model) {
        binding.setViewModel(model);
    }
}

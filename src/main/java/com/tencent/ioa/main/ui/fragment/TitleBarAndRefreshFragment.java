/*
 * Base for screens made of a title bar above a recycler list whose swipe-to-refresh is turned off.
 * createContentView inflates the shared layout. onContentViewCreated asks subclasses for the title
 * bar and refresh models and binds them, and showList pushes a loaded list into the stored refresh
 * model.
 */
package com.tencent.ioa.main.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.tencent.ioa.impl.product.databinding.FragmentTitlebarAndRefreshBinding;
import com.tencent.ioa.main.ui.viewmodel.ListModel;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;
import com.tencent.temm.basemodule.ui.base.BaseFragment;
import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;

import res.LayoutResources;

public abstract class TitleBarAndRefreshFragment extends BaseFragment {

    public FragmentTitlebarAndRefreshBinding binding;
    public SwipeRefreshAndRecyclerViewModel refreshModel;

    @Override
    public View createContentView() {
        // Inflated once and reused if this is called again while its root has no parent; it is
        // not attached to a parent here.
        if (binding == null || binding.getRoot().getParent() != null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), LayoutResources.fragment_titlebar_and_refresh, null, false);
        }
        // Ties the binding's lifecycle-aware updates to this fragment.
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onContentViewCreated(@NonNull View v) {
        // 标题栏
        binding.titleBar.setViewModel(createTitleBarModel());

        // 下拉刷新，不可用
        binding.swipeRefreshRecycler.setEnabled(false);
        // Stored so showList can reach it; until this runs, showList does nothing.
        refreshModel = createRefreshModel();
        binding.swipeRefreshRecycler.setViewModel(refreshModel);
    }

    public void showList(ListModel listModel) {
        if(refreshModel != null) {
            // Sets the state to 1 together with the new list model.
            refreshModel.state.set(1);
            refreshModel.listModel.set(listModel);
        }
    }

    /**
     * Hooks called from onContentViewCreated; each call builds a new model.
     */
    public abstract SwipeRefreshAndRecyclerViewModel createRefreshModel();
    public abstract TitleBarViewModel createTitleBarModel();
}

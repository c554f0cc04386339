/*
 * Empty-state view that inflates its data-binding layout into itself and hands a NoDataViewModel
 * to the binding.
 */
package com.tencent.ioa.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.tencent.ioa.impl.product.databinding.ViewNoDataBinding;
import com.tencent.ioa.main.ui.viewmodel.NoDataViewModel;

import res.LayoutResources;

/** 无数据View */
public class NoDataView  extends RelativeLayout {

    public ViewNoDataBinding binding;

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The inflated layout becomes a child of this RelativeLayout.
        binding = DataBindingUtil.inflate(inflater, LayoutResources.view_no_data, this, true);
    }

    /**
     * Untyped entry point; a model that is not a NoDataViewModel throws ClassCastException.
     */
    public void setViewModel(Object model) {
        setViewModel((NoDataViewModel) model);
    }

    public void setViewModel(NoDataViewModel model) {
        binding.setViewModel(model);
    }

    /**
     * Alias of setViewModel with a type-specific name.
     */
    public void setNoDataViewModel(NoDataViewModel model) {
        binding.setViewModel(model);
    }
}

/*
 * Error placeholder view that inflates its data-binding layout into itself and passes an
 * ErrorViewModel to the binding.
 */
package com.tencent.ioa.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.tencent.ioa.impl.product.databinding.ViewErrorBinding;
import com.tencent.ioa.main.ui.viewmodel.ErrorViewModel;

import res.LayoutResources;

/** 异常View */
public class ErrorView extends RelativeLayout  {

    public ViewErrorBinding binding;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attached with this RelativeLayout as the parent.
        binding = DataBindingUtil.inflate(inflater, LayoutResources.view_error, this, true);
    }

    /**
     * Casts before delegating, so a model of another type throws ClassCastException.
     */
    public void setViewModel(Object model) {
        setViewModel((ErrorViewModel) model);
    }

    public void setViewModel(ErrorViewModel model) {
        binding.setViewModel(model);
    }

    /**
     * Same effect as setViewModel under another name.
     */
    public void setErrorViewModel(ErrorViewModel model) {
        binding.setViewModel(model);
    }
}

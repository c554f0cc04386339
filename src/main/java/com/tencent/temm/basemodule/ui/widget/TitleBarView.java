/*
 * A RelativeLayout that inflates the title bar layout into itself when it is built. It then
 * exposes the resulting binding. setViewModel hands a TitleBarViewModel to that binding, which
 * supplies the title and back button.
 */
package com.tencent.temm.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;
import com.tencent.uem_framework.product.databinding.ViewTitleBarBinding;

import productlib.LayoutRes2;

/** 标题栏View */
public class TitleBarView extends RelativeLayout {

    public ViewTitleBarBinding binding;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this view. The binding
        // exists before any setViewModel call.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutRes2.view_title_bar, this, true);
    }

    public void setViewModel(TitleBarViewModel model) {
        // Takes effect when the binding next rebinds, not within this call.
        binding.setViewModel(model);
    }
}

/*
 * A subclass gets the five views already cast and must implement bindViewModel. The public
 * viewModel field is the one that bindViewModel is expected to set.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;

/**
 * Base for a two-line text row (view_double_line_text): an icon, a title, a remark and a hint.
 */
public abstract class ViewDoubleLineTextBinding extends ViewDataBinding {
    /**
     * Writing this field directly sets no dirty bit and requests no rebind; only bindViewModel in
     * the subclass does both.
     */
    @Bindable
    public DLTextViewModel viewModel;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final TextView hintText;

    public ViewDoubleLineTextBinding(Object bindingComponent, View root, int localFieldCount,
            RelativeLayout container, ImageView iconView, TextView titleText, TextView summaryText, TextView hintText) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.iconView = iconView;
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.hintText = hintText;
    }

    /**
     * The parent binding calls this on each rebind; null when the parent has no view model.
     */
    public abstract void bindViewModel(@Nullable DLTextViewModel viewModel);
}

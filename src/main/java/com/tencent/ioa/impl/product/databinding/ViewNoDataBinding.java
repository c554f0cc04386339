/*
 * A subclass gets the container, icon, title and hint views already cast and must implement
 * setViewModel, which is expected to set the viewModel field.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.viewmodel.NoDataViewModel;

/**
 * The views of view_no_data: an icon, a title and a hint shown when a list is empty.
 */
public abstract class ViewNoDataBinding extends ViewDataBinding {
    @Bindable
    public NoDataViewModel viewModel;
    @NonNull
    public final LinearLayout noDataContainer;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView hintText;

    public ViewNoDataBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout noDataContainer, ImageView iconView, TextView titleText, TextView hintText) {
        super(bindingComponent, root, localFieldCount);
        this.noDataContainer = noDataContainer;
        this.iconView = iconView;
        this.titleText = titleText;
        this.hintText = hintText;
    }

    /**
     * Writing the field directly does not refresh the views; the subclass's setViewModel marks the
     * binding dirty and requests a rebind.
     */
    public abstract void setViewModel(@Nullable NoDataViewModel viewModel);
}

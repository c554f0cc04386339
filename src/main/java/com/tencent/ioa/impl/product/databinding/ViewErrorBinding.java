/*
 * A subclass gets the container and the message view already cast and must implement setViewModel.
 * The viewModel field is what that method is expected to set.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.viewmodel.ErrorViewModel;

/**
 * The views of view_error: the message of a failed load, the whole view retries.
 */
public abstract class ViewErrorBinding extends ViewDataBinding {
    @Bindable
    public ErrorViewModel viewModel;
    @NonNull
    public final LinearLayout errorContainer;
    @NonNull
    public final TextView messageText;

    public ViewErrorBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout errorContainer, TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.errorContainer = errorContainer;
        this.messageText = messageText;
    }

    /**
     * Writing the field directly schedules nothing; the subclass's setViewModel marks the binding
     * dirty and requests a rebind.
     */
    public abstract void setViewModel(@Nullable ErrorViewModel viewModel);
}

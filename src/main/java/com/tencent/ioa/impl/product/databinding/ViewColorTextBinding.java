/*
 * Binds a text view inside a RelativeLayout container to a ColorTextViewModel held in the bindable
 * viewModel field. The constructor stores both views once; viewModel stays null until it is
 * assigned.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.viewmodel.ColorTextViewModel;

public abstract class ViewColorTextBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final TextView textView;
    @Bindable
    public ColorTextViewModel viewModel;

    /**
     * Takes the text view first, then the container that holds it.
     */
    public ViewColorTextBinding(Object bindingComponent, View view, int localFieldCount, TextView textView, RelativeLayout containerLayout) {
        super(bindingComponent, view, localFieldCount);
        this.textView = textView;
        this.containerLayout = containerLayout;
    }
}

/*
 * Declares the typed binding for the simple dialog layout. It stores the cancel, confirm, title
 * and body text views passed in by a subclass constructor, and holds the DialogViewModel that
 * those views display.
 */
package com.tencent.uem_framework.product.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.temm.basemodule.ui.base.viewmodel.DialogViewModel;

public abstract class DialogSimpleBinding extends ViewDataBinding {

    @NonNull
    public final TextView cancelView;

    @NonNull
    public final TextView confirmView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView titleView;

    /**
     * The subclass sets this through setVariable, which also marks the binding dirty; assigning
     * the field directly schedules no rebind.
     */
    @Bindable
    public DialogViewModel viewModel;

    public DialogSimpleBinding(Object bindingComponent, View root, int localFieldCount,
                               LinearLayout buttonLayout, TextView cancelView, TextView confirmView,
                               TextView titleView, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.cancelView = cancelView;
        this.confirmView = confirmView;
        this.titleView = titleView;
        this.textView = textView;
    }

}

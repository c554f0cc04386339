/*
 * Declares the typed binding for the title bar layout. It keeps the root RelativeLayout and the
 * title and action text views passed in by the subclass constructor, and holds the
 * TitleBarViewModel that they show.
 */
package com.tencent.uem_framework.product.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;

public abstract class ViewTitleBarBinding extends ViewDataBinding {

    @NonNull
    public final TextView actionText;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @Bindable
    public TitleBarViewModel viewModel;

    public ViewTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               RelativeLayout rootLayout, TextView titleText, TextView actionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.actionText = actionText;
    }

    /**
     * Abstract, so each implementation decides how a new model reaches the views; the product
     * mapper builds ViewTitleBarBindingImpl as that implementation.
     */
    public abstract void setViewModel(@Nullable TitleBarViewModel viewModel);

}

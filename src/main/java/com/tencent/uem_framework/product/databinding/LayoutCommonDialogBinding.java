/*
 * Declares the typed binding for the common dialog layout: two buttons, two text views and four
 * bindable strings for their texts. The implementation's four setters store each string and
 * schedule a rebind.
 */
package com.tencent.uem_framework.product.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutCommonDialogBinding extends ViewDataBinding {

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TextView contentView;

    @NonNull
    public final TextView titleView;

    /**
     * executeBindings reads these public fields. Writing one directly sets no dirty bit, so its
     * view is not refreshed until that field's setter or invalidateAll runs.
     */
    @Bindable
    public String cancelText;

    @Bindable
    public String confirmText;

    @Bindable
    public String contentText;

    @Bindable
    public String titleText;

    public LayoutCommonDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     Button cancelButton, Button confirmButton, TextView contentView,
                                     TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.contentView = contentView;
        this.titleView = titleView;
    }

    /**
     * Each setter accepts null, which the implementation treats as empty and hides the view.
     */
    public abstract void setCancelText(@Nullable String cancelText);

    public abstract void setConfirmText(@Nullable String confirmText);

    public abstract void setContentText(@Nullable String contentText);

    public abstract void setTitleText(@Nullable String titleText);

}

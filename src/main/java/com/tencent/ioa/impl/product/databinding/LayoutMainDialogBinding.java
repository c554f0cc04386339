/*
 * Declares a dialog with a title, content text and confirm and cancel buttons, along with the
 * bindable strings that fill them. Callers set text through the four abstract setters.
 * LayoutMainDialogBindingImpl stores each value, marks it dirty and rebinds, hiding any view whose
 * text is empty. The view fields are final and set once in the constructor.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutMainDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button cancelButton;
    @Bindable
    public String cancelText;
    @Bindable
    public String titleText;
    @NonNull
    public final TextView titleTextView;
    @NonNull
    public final Button confirmButton;
    @Bindable
    public String confirmText;
    @Bindable
    public String contentText;
    @NonNull
    public final TextView contentTextView;

    public LayoutMainDialogBinding(Object bindingComponent, View view, int localFieldCount, Button cancelButton, Button confirmButton, TextView contentTextView, TextView titleTextView) {
        super(bindingComponent, view, localFieldCount);
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.contentTextView = contentTextView;
        this.titleTextView = titleTextView;
    }

    /**
     * Null or empty text hides the matching view on the next binding pass.
     */
    public abstract void setCancelText(@Nullable String text);

    public abstract void setTitleText(@Nullable String text);

    public abstract void setConfirmText(@Nullable String text);

    public abstract void setContentText(@Nullable String text);
}

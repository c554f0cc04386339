/*
 * Holds a dialog layout with a title, content text and two buttons, plus the bindable values that
 * fill them. The String and listener fields are set through LayoutDialogBindingImpl.setVariable,
 * which marks them dirty. executeBindings then copies them into the title, content and button
 * views. The view fields are final and assigned once in the constructor.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutDialogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final TextView contentTextView;
    @Bindable
    public String contentText;
    @NonNull
    public final Button leftButton;
    @Bindable
    public View.OnClickListener leftClickListener;
    /**
     * A null or empty value hides the left button when bindings run.
     */
    @Bindable
    public String leftButtonText;
    @NonNull
    public final Button rightButton;
    @Bindable
    public View.OnClickListener rightClickListener;
    @Bindable
    public String rightButtonText;
    @NonNull
    public final TextView titleTextView;
    @Bindable
    public String titleText;

    public LayoutDialogBinding(Object bindingComponent, View view, int localFieldCount, Button leftButton, Button rightButton, TextView contentTextView, LinearLayout buttonLayout, TextView titleTextView) {
        super(bindingComponent, view, localFieldCount);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.contentTextView = contentTextView;
        this.buttonLayout = buttonLayout;
        this.titleTextView = titleTextView;
    }
}

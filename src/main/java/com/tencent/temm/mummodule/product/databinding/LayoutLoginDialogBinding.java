/*
 * Abstract data-binding base for the login dialog. It exposes the dialog's buttons and text views
 * as public final fields and declares a setter for each of its five text variables. A concrete
 * subclass supplies the views through the constructor and implements the setters.
 */
package com.tencent.temm.mummodule.product.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the login tips dialog: three buttons, two texts and the five text variables.
 */
public abstract class LayoutLoginDialogBinding extends ViewDataBinding {
    public final Button confirmButton;
    public final Button cancelButton;
    public final Button helpButton;
    public final TextView messageView;
    public final TextView titleView;
    /**
     * Protected so the concrete binding can keep each text here; each one is null until assigned.
     */
    protected String mConfirmText;
    protected String mCancelText;
    protected String mMessageText;
    protected String mHelpText;
    protected String mTitleText;

    protected LayoutLoginDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button confirmButton, Button cancelButton, Button helpButton, TextView messageView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.helpButton = helpButton;
        this.messageView = messageView;
        this.titleView = titleView;
    }

    public abstract void setConfirmText(String confirmText);

    public abstract void setCancelText(String cancelText);

    public abstract void setMessageText(String messageText);

    public abstract void setHelpText(String helpText);

    public abstract void setTitleText(String titleText);
}

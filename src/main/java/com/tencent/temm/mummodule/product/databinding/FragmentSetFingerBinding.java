/*
 * Abstract data-binding base for the set-fingerprint screen. It holds the layout's five views as
 * final public fields, plus the view model that the concrete binding reads from. The concrete
 * subclass finds the views and passes them up through the constructor.
 */
package com.tencent.temm.mummodule.product.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tencent.temm.mummodule.secondarypsw.SetFingerViewModel;

/**
 * Base binding for fragment_set_finger: its views and the fingerprint view model.
 */
public abstract class FragmentSetFingerBinding extends ViewDataBinding {
    public final TextView titleView;
    public final TextView errorView;
    public final Button mainButton;
    public final Button settingsButton;
    public final Button cancelButton;
    /**
     * Protected so the concrete binding's setViewModel can store it; it stays null until one is
     * set.
     */
    protected SetFingerViewModel mViewModel;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observable slots; the concrete
     * binding passes 1.
     */
    protected FragmentSetFingerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleView, TextView errorView, Button mainButton, Button settingsButton, Button cancelButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.errorView = errorView;
        this.mainButton = mainButton;
        this.settingsButton = settingsButton;
        this.cancelButton = cancelButton;
    }

    public abstract void setViewModel(SetFingerViewModel viewModel);
}

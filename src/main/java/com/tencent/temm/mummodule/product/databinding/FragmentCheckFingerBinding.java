/*
 * Stores the four views of fragment_check_finger as final fields set once by the constructor. The
 * fingerprint view model is kept in a protected field that the concrete binding writes in
 * setViewModel and reads while binding. localFieldCount goes straight to ViewDataBinding and sets
 * how many observables can be tracked.
 */
package com.tencent.temm.mummodule.product.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tencent.temm.mummodule.secondarypsw.SetFingerViewModel;

/**
 * Base binding for fragment_check_finger: its views and the fingerprint view model.
 */
public abstract class FragmentCheckFingerBinding extends ViewDataBinding {
    public final TextView titleView;
    public final TextView graphicResultView;
    public final Button graphicCheckButton;
    public final Button cancelButton;
    protected SetFingerViewModel mViewModel;

    protected FragmentCheckFingerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleView, TextView graphicResultView, Button graphicCheckButton, Button cancelButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.graphicResultView = graphicResultView;
        this.graphicCheckButton = graphicCheckButton;
        this.cancelButton = cancelButton;
    }

    public abstract void setViewModel(SetFingerViewModel viewModel);
}

/*
 * A binding with no observed fields: localFieldCount is 0 and onFieldChange always returns false.
 * The only triggers are setViewModel (bit 0x1) and invalidateAll (bit 0x2). The layout is mapped
 * from an array of root views, and the first is handed to the base class.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.tencent.ioa.main.ui.viewmodel.ErrorViewModel;

/**
 * Shows an ErrorViewModel. Bit 0x1 means the view model was replaced, 0x2 a full rebind.
 */
public class ViewErrorBindingImpl extends ViewErrorBinding {
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2.
     */
    public long dirtyFlags = -1L;

    public ViewErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // Two views are collected, the container at index 0 and the message at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ViewErrorBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], 0, (LinearLayout) bindings[0], (TextView) bindings[1]);
        this.errorContainer.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 11 is applied. Any other id returns false, so the caller knows nothing
        // was set.
        if (11 == variableId) {
            setViewModel((ErrorViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ErrorViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Marks the model as replaced and notifies observers of property 11. The views change
            // only when executeBindings runs.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing of the model is observed, so later changes to message or retryListener appear
        // only after setViewModel or invalidateAll.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copied and cleared under the lock, so a trigger during this pass is kept for the
            // next.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ErrorViewModel viewModel = this.viewModel;
        // Mask 0x3 covers both bits, so either trigger rewrites the text and the click listener.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null view model clears the message and the retry action.
            messageText.setText(viewModel != null ? viewModel.message : null);
            errorContainer.setOnClickListener(viewModel != null ? viewModel.retryListener : null);
        }
    }
}

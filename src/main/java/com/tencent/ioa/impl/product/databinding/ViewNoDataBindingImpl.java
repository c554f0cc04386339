/*
 * Like the error view, this binding observes nothing: onFieldChange always returns false.
 * setViewModel (bit 0x1) and invalidateAll (bit 0x2) are the only ways to refresh the icon, title,
 * hint and click listener.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.tencent.ioa.main.ui.viewmodel.NoDataViewModel;

/**
 * Shows a NoDataViewModel. Bit 0x1 means the view model was replaced, 0x2 a full rebind.
 */
public class ViewNoDataBindingImpl extends ViewNoDataBinding {
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2.
     */
    public long dirtyFlags = -1L;

    public ViewNoDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // Four views are collected: the container, icon, title and hint at indices 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ViewNoDataBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], 0, (LinearLayout) bindings[0], (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.noDataContainer.setTag(null);
        this.iconView.setTag(null);
        this.titleText.setTag(null);
        this.hintText.setTag(null);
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
        // Only variable id 13 is applied. Any other id returns false.
        if (13 == variableId) {
            setViewModel((NoDataViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable NoDataViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Marks the model as replaced, notifies observers of property 13 and schedules
            // executeBindings.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Plain model fields are read at bind time, so later changes to them show only after
        // setViewModel or invalidateAll.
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
        NoDataViewModel viewModel = this.viewModel;
        // Either bit rewrites every view. A null model blanks the texts, hides the icon and
        // removes the click listener.
        if ((dirtyFlags & 0x3L) != 0) {
            iconView.setImageDrawable(viewModel != null ? viewModel.icon : null);
            // A model without an icon hides the icon view rather than showing it empty.
            iconView.setVisibility(viewModel != null && viewModel.icon != null ? View.VISIBLE : View.GONE);
            titleText.setText(viewModel != null ? viewModel.title : null);
            hintText.setText(viewModel != null ? viewModel.hint : null);
            noDataContainer.setOnClickListener(viewModel != null ? viewModel.clickListener : null);
        }
    }
}

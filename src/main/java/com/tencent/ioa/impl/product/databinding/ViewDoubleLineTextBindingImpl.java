/*
 * Uses the same pending-bits scheme as the switch row: bindViewModel, onFieldChange and
 * invalidateAll set bits under the lock and request a rebind, and executeBindings drains them.
 * Only the model's name is observed, in slot 0. Remark, hint, hint colour, icon and the click
 * listeners are read directly, so new values show only when the model is replaced or everything is
 * rebound.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;

/**
 * Shows a DLTextViewModel. Bit 0x1 means its observable name changed, 0x2 that the view model
 * was replaced and 0x4 a full rebind.
 */
public class ViewDoubleLineTextBindingImpl extends ViewDoubleLineTextBinding {

    /**
     * Every bit is set at first; the constructor's invalidateAll replaces the value with 0x4.
     */
    public long dirtyFlags = -1L;

    public ViewDoubleLineTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views at indices 0 to 4, in the order of the casts below, with one observed field
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ViewDoubleLineTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (RelativeLayout) bindings[0], (ImageView) bindings[1],
                (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4]);
        this.container.setTag(null);
        this.iconView.setTag(null);
        this.titleText.setTag(null);
        this.summaryText.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
        // Variable id 7 is the key AMRecyclerAdapter binds two-line text rows with.
        if (7 == variableId) {
            bindViewModel((DLTextViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void bindViewModel(@Nullable DLTextViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Marks the model as replaced, notifies observers of property 7 and schedules
            // executeBindings.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 (the name) with field id 0 sets a bit; any other report returns false and
        // triggers nothing.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and reset under the lock, so bits set during this pass survive to the next
            // one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DLTextViewModel viewModel = this.viewModel;
        // With no bit set there is nothing to redo. Any bit rewrites the title and re-registers
        // the name observer.
        if ((dirtyFlags & 0x7L) == 0) {
            return;
        }
        ObservableField<String> name = viewModel != null ? viewModel.name : null;
        updateRegistration(0, name);
        titleText.setText(name != null ? name.get() : null);
        // Example: a name change alone leaves 0x1, and 0x1 & 0x6 is zero, so only the title
        // changes. A new model (0x2) or a full rebind (0x4) also rewrites everything below.
        if ((dirtyFlags & 0x6L) != 0) {
            summaryText.setText(viewModel != null ? viewModel.remark : null);
            // A null remark hides the summary line instead of leaving empty space.
            summaryText.setVisibility(viewModel != null && viewModel.remark != null ? View.VISIBLE : View.GONE);
            hintText.setText(viewModel != null ? viewModel.hint : null);
            // A zero hintColor leaves the current text colour as it is.
            if (viewModel != null && viewModel.hintColor != 0) {
                hintText.setTextColor(viewModel.hintColor);
            }
            iconView.setImageDrawable(viewModel != null ? viewModel.icon : null);
            // A model without an icon hides the icon view.
            iconView.setVisibility(viewModel != null && viewModel.icon != null ? View.VISIBLE : View.GONE);
            // a row without its own click listener hands the tap to the model's operator listener
            container.setOnClickListener(viewModel == null ? null : viewModel.clickListener != null ? viewModel.clickListener
                    : viewModel.mModelOperatorListener == null ? null : v -> viewModel.mModelOperatorListener.onValue(viewModel.type, viewModel));
        }
    }
}

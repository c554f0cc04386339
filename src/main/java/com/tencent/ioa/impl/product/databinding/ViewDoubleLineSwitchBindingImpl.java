/*
 * A long of pending-change bits is set under the object's lock by bindViewModel, onFieldChange and
 * invalidateAll, then drained by executeBindings, which runs after requestRebind. The remark and
 * checked observables are watched through local field slots 0 and 1, so their changes come back
 * through onFieldChange without a new view model. Each view is rewritten only when a bit it
 * depends on is set.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.tencent.ioa.main.ui.viewmodel.DLSwitchViewModel;

/**
 * Shows a DLSwitchViewModel. Bits 0x1 and 0x2 mean its observable remark or checked state
 * changed, 0x4 that the view model was replaced and 0x8 a full rebind.
 */
public class ViewDoubleLineSwitchBindingImpl extends ViewDoubleLineSwitchBinding {

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to the
     * full-rebind bit 0x8.
     */
    public long dirtyFlags = -1L;

    public ViewDoubleLineSwitchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's four views; indices 0 to 3 match the casts in the
        // private constructor, and 2 is the number of observed field slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ViewDoubleLineSwitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (TextView) bindings[1], (Switch) bindings[3],
                (RelativeLayout) bindings[0], (TextView) bindings[2]);
        // Clears the tags mapBindings used to find these views, then tags the root with this
        // binding and schedules the first full bind.
        this.titleText.setTag(null);
        this.toggleSwitch.setTag(null);
        this.container.setTag(null);
        this.summaryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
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
        // Variable id 11 is the key AMRecyclerAdapter binds switch rows with.
        if (11 == variableId) {
            bindViewModel((DLSwitchViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void bindViewModel(@Nullable DLSwitchViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Marks the model as replaced and notifies observers of property 11. The views change
            // only when executeBindings runs.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 (remark) or 1 (checked), reported with field id 0, marks the row dirty. Any
        // other report returns false and asks for no rebind.
        if (fieldId != 0 || localFieldId > 1) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copies and clears the bits under the lock, so a change that arrives during this pass
        // sets fresh bits for the next one instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DLSwitchViewModel viewModel = this.viewModel;
        ObservableField<String> remark = viewModel != null ? viewModel.remark : null;
        ObservableBoolean checked = viewModel != null ? viewModel.checked : null;
        // Mask 0xD is remark, new model or full rebind. Example: a remark change sets 0x1; 0x1 &
        // 0xD is nonzero, so the summary is rewritten, while 0x1 & 0xE and 0x1 & 0xC are zero, so
        // the switch and title are left alone.
        if ((dirtyFlags & 0xDL) != 0) {
            // Moves the slot-0 observer to the current model's remark, or drops it when there is
            // no model.
            updateRegistration(0, remark);
            summaryText.setText(remark != null ? remark.get() : null);
        }
        // Mask 0xE is checked change, new model or full rebind. A null model leaves the switch
        // unchecked with no listener.
        if ((dirtyFlags & 0xEL) != 0) {
            updateRegistration(1, checked);
            // The listener is detached while the state is set, so binding does not report a
            // change the user did not make.
            toggleSwitch.setOnCheckedChangeListener(null);
            toggleSwitch.setChecked(checked != null && checked.get());
            toggleSwitch.setOnCheckedChangeListener(viewModel != null ? viewModel.listener : null);
        }
        // The name is a plain field, not observed, so it changes on screen only with a new model
        // or a full rebind.
        if ((dirtyFlags & 0xCL) != 0) {
            titleText.setText(viewModel != null ? viewModel.name : null);
        }
    }
}

/*
 * Setters and observable changes only set bits in mDirtyFlags and ask the base to schedule a
 * rebind. executeBindings later takes and clears the bits and refreshes the one bound text. The
 * only observable tracked is errorMessage, held in slot 0. Every access to mDirtyFlags holds the
 * lock on this.
 */
package com.tencent.temm.mummodule.product.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

import com.tencent.temm.mummodule.secondarypsw.SetFingerViewModel;

/**
 * Binding of fragment_check_finger: views tagged binding_1..4; graphicResultView shows viewModel.errorMessage.
 */
public class FragmentCheckFingerBindingImpl extends FragmentCheckFingerBinding {

    public FragmentCheckFingerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the root plus the four tagged views by index, which the private
        // constructor casts into the base's fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private FragmentCheckFingerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            );
        ((android.view.ViewGroup) bindings[0]).setTag(null);
        // The tags only served mapBindings, so they are cleared once the views are stored.
        this.titleView.setTag(null);
        this.graphicResultView.setTag(null);
        this.graphicCheckButton.setTag(null);
        this.cancelButton.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so the text is set even if no view model is ever given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // variableId is ignored: null or any SetFingerViewModel is taken as the view model. Any
        // other object, for example a String, returns false.
        if (variable == null || variable instanceof SetFingerViewModel) {
            setViewModel((SetFingerViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable SetFingerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taken and cleared under the lock, so a change arriving while bindings run sets new
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        SetFingerViewModel viewModel = mViewModel;
        ObservableField<String> errorMessage = viewModel != null ? viewModel.errorMessage : null;
        if ((dirtyFlags & 0x7L) != 0) {
            // Moves the listener in slot 0 to the current errorMessage, or drops it when there is
            // none. Example: setViewModel(vm) sets 0x2, and 0x2 & 0x7 is nonzero, so
            // vm.errorMessage is registered and its value is shown.
            updateRegistration(0, errorMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.graphicResultView, errorMessage != null ? errorMessage.get() : null);
        }
    }
    // flag 0 (0x1L): viewModel.errorMessage, flag 1 (0x2L): viewModel, flag 2 (0x4L): all
    public long mDirtyFlags = 0xffffffffffffffffL;
}

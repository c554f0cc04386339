/*
 * Binds a TitleBarViewModel to the title bar: the title text, the back icon drawn left of the
 * action text, and that action's click listener. Setting a model or invalidating marks dirty flags
 * and requests a rebind. executeBindings later clears the flags and pushes the current view model
 * into the views.
 */
package com.tencent.uem_framework.product.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;

/**
 * Binds a TitleBarViewModel: its title to titleText, its back icon and action to actionText. A
 * null view model clears them.
 */
public class ViewTitleBarBindingImpl extends ViewTitleBarBinding {

    /**
     * Bit 0x1 marks a new view model and bit 0x2 a full invalidation. Starting at 0x2 makes the
     * first rebind apply everything.
     */
    private long mDirtyFlags = 0x2L;

    public ViewTitleBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Index 0 is the root, 1 the back action and 2 the title.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, null, null));
    }

    private ViewTitleBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.actionText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(roots);
        // Schedules the first binding, so the views show the model's state (or cleared values)
        // without waiting for setViewModel.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            return mDirtyFlags != 0;
        }
    }

    // 18 is the BR id of titleBarViewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other id is refused with false, which tells the caller the variable does not belong
        // to this layout.
        if (18 == variableId) {
            setViewModel((TitleBarViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable TitleBarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // The flags are read and written only under the instance lock, as in invalidateAll and
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never causes a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the view model is read. A setViewModel arriving during
            // the binding therefore sets them again and triggers another rebind instead of being
            // lost.
            mDirtyFlags = 0;
        }
        TitleBarViewModel viewModel = this.viewModel;
        String title = viewModel == null ? null : viewModel.title;
        Drawable backIcon = viewModel == null ? null : viewModel.backIcon;
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        this.actionText.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
        this.actionText.setOnClickListener(viewModel == null ? null : viewModel.backListener);
    }
}

/*
 * Binds a layout made of a title bar, a heading and a refreshable list inside a root LinearLayout.
 * The static viewIds table maps each view id to a slot, and mapBindings fills a four-slot array
 * from the inflated tree. The private constructor casts those slots and passes them to
 * FragmentTitlebarAndRefreshBinding. No variables exist, so executeBindings only clears
 * mDirtyFlags.
 */
package com.tencent.ioa.impl.product.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.view.AMSwipeRefreshAndRecyclerView;
import com.tencent.temm.basemodule.ui.widget.TitleBarView;

import res.PreferenceUtil;

public class FragmentTitlebarAndRefreshBindingImpl extends FragmentTitlebarAndRefreshBinding {
    @Nullable
    public static final SparseIntArray viewIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(PreferenceUtil.header_title_layout, 1);
        sparseIntArray.put(PreferenceUtil.list_title, 2);
        sparseIntArray.put(PreferenceUtil.swipe_refresh_layout, 3);
    }

    public FragmentTitlebarAndRefreshBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Four slots: the root plus the three ids in viewIds.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, null, viewIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, because the constructor ends
            // with invalidateAll.
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    private FragmentTitlebarAndRefreshBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 1 is the header_title_layout view, 2 is list_title and 3 is swipe_refresh_layout.
        super(dataBindingComponent, view, 0, (TitleBarView) bindings[1], (TextView) bindings[2], (AMSwipeRefreshAndRecyclerView) bindings[3]);
        this.mDirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        // Starts the binding with a rebind pending.
        invalidateAll();
    }
}

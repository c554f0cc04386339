/*
 * Locates the four views of this layout and hands them to FragmentNgnDiagnosisBinding. viewIds
 * tells mapBindings which slot each view id fills, and the private constructor casts those slots.
 * The binding then tags the root and requests a first bind. With no variables, a binding pass only
 * clears the dirty flag.
 */
package com.tencent.ioa.impl.product.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.view.AMSwipeRefreshAndRecyclerView;
import com.tencent.temm.basemodule.ui.widget.TitleBarView;

import res.PreferenceUtil;

public class FragmentNgnDiagnosisBindingImpl extends FragmentNgnDiagnosisBinding {
    @Nullable
    public static final SparseIntArray viewIds;
    /**
     * Only the constructor and invalidateAll set this; executeBindings clears it.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(PreferenceUtil.header_title_layout, 1);
        sparseIntArray.put(PreferenceUtil.access_url, 2);
        sparseIntArray.put(PreferenceUtil.access_icon, 3);
        sparseIntArray.put(PreferenceUtil.swipe_refresh_layout, 4);
    }

    public FragmentNgnDiagnosisBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // The count 5 is one more than the highest slot (4) in viewIds.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, null, viewIds));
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
        // Reports every variable id as handled, although nothing is stored.
        return true;
    }

    private FragmentNgnDiagnosisBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Casts follow viewIds: slot 3 is access_icon, 2 is access_url, 1 is header_title_layout
        // and 4 is swipe_refresh_layout.
        super(dataBindingComponent, view, 0, (ImageView) bindings[3], (EditText) bindings[2], (TitleBarView) bindings[1], (AMSwipeRefreshAndRecyclerView) bindings[4]);
        this.mDirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        // Leaves mDirtyFlags at 1 and asks for a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }
}

/*
 * Builds the diagnosis-screen binding by mapping view ids in the inflated tree to fixed slots and
 * handing those views to FragmentDiagnosisBinding. The static viewIds table tells mapBindings
 * which slot each id fills. The private constructor then casts the slots to widget types, clears
 * the root tag, tags the root with this binding and requests a first bind. The layout has no
 * variables, so a binding pass only resets the dirty flag.
 */
package com.tencent.ioa.impl.product.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.view.AMSwipeRefreshAndRecyclerView;
import com.tencent.temm.basemodule.ui.widget.TitleBarView;

import res.PreferenceUtil;

public class FragmentDiagnosisBindingImpl extends FragmentDiagnosisBinding {
    @Nullable
    public static final SparseIntArray viewIds;
    /**
     * Nonzero means a rebind is pending; only the constructor and invalidateAll set it, and
     * executeBindings clears it.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(PreferenceUtil.header_title_layout, 1);
        sparseIntArray.put(PreferenceUtil.diag_recycler_layout, 2);
        sparseIntArray.put(PreferenceUtil.ll_bottom_btn, 3);
        sparseIntArray.put(PreferenceUtil.diag_again_btn, 4);
        sparseIntArray.put(PreferenceUtil.diag_send_log_btn, 5);
        sparseIntArray.put(PreferenceUtil.diagnosis_scroll_view, 6);
        sparseIntArray.put(PreferenceUtil.rl_start_diagnose, 7);
        sparseIntArray.put(PreferenceUtil.diag_icon, 8);
        sparseIntArray.put(PreferenceUtil.diag_title, 9);
        sparseIntArray.put(PreferenceUtil.diag_detail, 10);
        sparseIntArray.put(PreferenceUtil.diag_btn, 11);
        sparseIntArray.put(PreferenceUtil.diag_waiting, 12);
    }

    public FragmentDiagnosisBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // The count 13 must stay above every slot in viewIds, so adding an entry with slot 13
        // means raising the count.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 13, null, viewIds));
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
        // Accepts every variable id and stores nothing.
        return true;
    }

    private FragmentDiagnosisBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Casts follow viewIds: for example, detailText receives slot 12, the view whose id is
        // diag_waiting, while slot 10 (diag_detail) goes to the diagDetailView argument.
        super(dataBindingComponent, view, 0, (Button) bindings[4], (Button) bindings[11], (TextView) bindings[10], (ImageView) bindings[8], (AMSwipeRefreshAndRecyclerView) bindings[2], (Button) bindings[5], (TextView) bindings[9], (TextView) bindings[12], (NestedScrollView) bindings[6], (TitleBarView) bindings[1], (LinearLayout) bindings[3], (RelativeLayout) bindings[7]);
        // -1 marks every bit dirty until invalidateAll narrows it to 1 at the end of the
        // constructor.
        this.mDirtyFlags = -1L;
        ((RelativeLayout) bindings[0]).setTag(null);
        // Tags the root view with this binding after the root's own tag was cleared above.
        setRootTag(view);
        invalidateAll();
    }
}

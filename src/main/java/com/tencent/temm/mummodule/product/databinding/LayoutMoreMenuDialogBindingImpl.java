/*
 * Connects the more-menu dialog layout to its binding base class without binding any data. Views
 * are located through the static id table and handed to the superclass constructor. There are no
 * variables or observed fields, so the dirty-flag cycle only ever sets and clears bit 0x1.
 */
package com.tencent.temm.mummodule.product.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIds;

public class LayoutMoreMenuDialogBindingImpl extends com.tencent.temm.mummodule.product.databinding.LayoutMoreMenuDialogBinding  {

    /**
     * Maps each view's resource id to its slot in the bindings array. Slot 0 is left for the root
     * ConstraintLayout, which gives the eight slots requested below.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.back_btn, 1);
        sViewsWithIds.put(ResourceIds.change_set_btn, 2);
        sViewsWithIds.put(ResourceIds.change_set_line, 3);
        sViewsWithIds.put(ResourceIds.faq_btn, 4);
        sViewsWithIds.put(ResourceIds.diagnosis_btn, 5);
        sViewsWithIds.put(ResourceIds.send_feedback_log, 6);
        sViewsWithIds.put(ResourceIds.mum_about, 7);
    }

    public LayoutMoreMenuDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    /**
     * Slots are passed out of numeric order (5 before 4, 7 before 6) so each one matches the
     * superclass parameter of the same name. For example, slot 5, diagnosis_btn, goes to
     * diagnosisBtn.
     */
    private LayoutMoreMenuDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // This layout has no variables, so nothing is stored and the method reports true for any
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // With no bound expressions there is no view to update. Clearing the flags is all that
        // makes hasPendingBindings return false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

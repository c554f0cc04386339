/*
 * Fills the simple dialog's views from a DialogViewModel. setVariable stores the model and sets
 * dirty bit 0x1, invalidateAll sets bit 0x2, and both ask for a rebind. executeBindings then takes
 * and clears the bits under the lock, reads the model's texts and listeners once, and pushes text,
 * click listeners and visibility to all five views.
 */
package com.tencent.uem_framework.product.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import productlib.IdRes2;

/**
 * Binds a DialogViewModel's texts and listeners. Each view hides when its text is empty, and the
 * button row hides when both button texts are empty.
 */
public class DialogSimpleBindingImpl extends DialogSimpleBinding {

    /**
     * Tells mapBindings to store the view with id dialog_btn_layout in slot 6 of its array.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(IdRes2.dialog_btn_layout, 6);
    }
    /**
     * Taken from slot 4 of the bindings array and kept apart from the superclass fields; only its
     * visibility is ever changed.
     */
    @NonNull
    public final android.view.View buttonLayout;

    public DialogSimpleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns a 7-slot array of the views it found, which the
        // private constructor then unpacks by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private DialogSimpleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots: 0 is the root RelativeLayout, 1 text, 2 title, 3 confirm, 5 cancel and 6 the
        // dialog_btn_layout view. The 0 is the count of observed local fields, which fits
        // onFieldChange ignoring all changes.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing the tags that mapBindings matched on leaves each view's tag free for other use.
        this.cancelView.setTag(null);
        this.confirmView.setTag(null);
        this.titleView.setTag(null);
        this.textView.setTag(null);
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        this.buttonLayout = (android.view.View) bindings[4];
        this.buttonLayout.setTag(null);
        // Stores this binding on the root view so that it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty so that the first pass binds all views even if no model is ever
        // set; with a null model every text counts as empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing them in, since bit 0x2 alone already passes
                // every 0x3 check in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 is the BR id of the dialog view model
        if (9 == variableId) {
            // The cast throws ClassCastException if id 9 arrives with an object of another type. A
            // null is accepted and blanks the dialog on the next pass.
            this.viewModel = (com.tencent.temm.basemodule.ui.base.viewmodel.DialogViewModel) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(9);
            // notifyPropertyChanged informs property listeners, while requestRebind schedules the
            // pass that actually updates the views.
            super.requestRebind();
        }
        else {
            // Other ids return false, so the caller sees that the variable was not handled here.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags inside one lock means a setter that runs during this pass
        // sets fresh bits and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCancelText = null;
        android.view.View.OnClickListener viewModelCancelListener = null;
        java.lang.String viewModelTitle = null;
        android.view.View.OnClickListener viewModelConfirmListener = null;
        java.lang.String viewModelText = null;
        java.lang.String viewModelConfirmText = null;
        int cancelViewVisibility = 0;
        int titleViewVisibility = 0;
        int confirmViewVisibility = 0;
        boolean viewModelCancelTextIsEmpty = false;
        int textViewVisibility = 0;
        boolean viewModelConfirmTextIsEmpty = false;
        // The model is read into a local once, so every value in this pass comes from the same
        // object even if setVariable swaps the model meanwhile.
        com.tencent.temm.basemodule.ui.base.viewmodel.DialogViewModel viewModel = this.viewModel;
        int buttonLayoutVisibility = 0;
        boolean viewModelTitleIsEmpty = false;
        boolean viewModelTextIsEmpty = false;

        // Bits 0x1 (new model) and 0x2 (invalidate all) are the only triggers, and either one
        // recomputes every value.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model all six values stay null. TextUtils.isEmpty treats null as
                // empty, so every view below is hidden and its listeners are cleared.
                if (viewModel != null) {
                    // read viewModel.cancelText
                    viewModelCancelText = viewModel.cancelText;
                    // read viewModel.cancelListener
                    viewModelCancelListener = viewModel.cancelListener;
                    // read viewModel.title
                    viewModelTitle = viewModel.title;
                    // read viewModel.confirmListener
                    viewModelConfirmListener = viewModel.confirmListener;
                    // read viewModel.text
                    viewModelText = viewModel.text;
                    // read viewModel.confirmText
                    viewModelConfirmText = viewModel.confirmText;
                }


                // read TextUtils.isEmpty(viewModel.cancelText)
                viewModelCancelTextIsEmpty = android.text.TextUtils.isEmpty(viewModelCancelText);
                // read TextUtils.isEmpty(viewModel.confirmText)
                viewModelConfirmTextIsEmpty = android.text.TextUtils.isEmpty(viewModelConfirmText);
                // read TextUtils.isEmpty(viewModel.title)
                viewModelTitleIsEmpty = android.text.TextUtils.isEmpty(viewModelTitle);
                // read TextUtils.isEmpty(viewModel.text)
                viewModelTextIsEmpty = android.text.TextUtils.isEmpty(viewModelText);
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelCancelTextIsEmpty) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelConfirmTextIsEmpty) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelTitleIsEmpty) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelTextIsEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // View.GONE when empty, else View.VISIBLE
                cancelViewVisibility = viewModelCancelTextIsEmpty ? 8 : 0;
                titleViewVisibility = viewModelTitleIsEmpty ? 8 : 0;
                confirmViewVisibility = viewModelConfirmTextIsEmpty ? 8 : 0;
                textViewVisibility = viewModelTextIsEmpty ? 8 : 0;
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // The row hides only when both button texts are empty. For example, cancelText "" with
                // confirmText "OK" leaves confirmView VISIBLE inside a VISIBLE row.
                if(viewModelCancelTextIsEmpty && viewModelConfirmTextIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            // buttonLayoutVisibility starts at 0 (visible), and only this branch changes it.
            if(viewModelCancelTextIsEmpty && viewModelConfirmTextIsEmpty) {

                buttonLayoutVisibility = 8;
            }
        }
        // All five views are written together in one block, so their text, listeners and
        // visibility always match the same model after a pass.
        if ((dirtyFlags & 0x3L) != 0) {

            // Passing a null listener removes any earlier click handler from the view.
            this.cancelView.setOnClickListener(viewModelCancelListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelView, viewModelCancelText);
            this.cancelView.setVisibility(cancelViewVisibility);
            this.confirmView.setOnClickListener(viewModelConfirmListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmView, viewModelConfirmText);
            this.confirmView.setVisibility(confirmViewVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
            this.titleView.setVisibility(titleViewVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, viewModelText);
            this.textView.setVisibility(textViewVisibility);
            this.buttonLayout.setVisibility(buttonLayoutVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Copies four strings onto the common dialog's two buttons and two text views, and hides each view
 * whose string is null or empty. Each setter stores its string, sets its own dirty bit and
 * schedules a rebind, and invalidateAll sets bit 0x10. executeBindings takes and clears the bits
 * under the lock and refreshes a view only when its own bit or 0x10 is set, so one setter call
 * updates one view.
 */
package com.tencent.uem_framework.product.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutCommonDialogBindingImpl extends LayoutCommonDialogBinding {

    public LayoutCommonDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 5 slots from the views under root; no id table is passed, so only
        // tagged views fill slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }
    private LayoutCommonDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots: 0 is the root ConstraintLayout, 1 title, 2 content, 3 cancel button and 4 confirm
        // button.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.cancelButton.setTag(null);
        this.confirmButton.setTag(null);
        this.contentView.setTag(null);
        this.titleView.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask in executeBindings (0x11, 0x12, 0x14 and 0x18),
                // so it refreshes all four views.
                mDirtyFlags = 0x10L;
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

    // variable ids are the BR ids of the bound texts
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1, 6, 17 and 16 go to cancel, confirm, title and content in that order. Each one
        // goes through its setter so that the dirty bit and rebind follow, and a non-String value
        // throws ClassCastException.
        if (1 == variableId) {
            setCancelText((java.lang.String) variable);
        }
        else if (6 == variableId) {
            setConfirmText((java.lang.String) variable);
        }
        else if (17 == variableId) {
            setTitleText((java.lang.String) variable);
        }
        else if (16 == variableId) {
            setContentText((java.lang.String) variable);
        }
        else {
            // Unknown ids leave every field unchanged and report false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCancelText(@Nullable String CancelText) {
        this.cancelText = CancelText;
        synchronized(this) {
            // Bit 0x1 is matched only by mask 0x11, so this change refreshes only the cancel
            // button.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setConfirmText(@Nullable String ConfirmText) {
        this.confirmText = ConfirmText;
        synchronized(this) {
            // Bit 0x2 is matched only by mask 0x12, the confirm button's mask.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setTitleText(@Nullable String TitleText) {
        this.titleText = TitleText;
        synchronized(this) {
            // Bit 0x4 is matched only by mask 0x14, the title view's mask.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setContentText(@Nullable String ContentText) {
        this.contentText = ContentText;
        synchronized(this) {
            // Bit 0x8 is matched only by mask 0x18, the content view's mask.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so field changes never mark the binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then clearing the flags under the lock keeps any bits that setters set
        // during this pass for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so every view is written from one consistent value
        // in this pass.
        java.lang.String cancelText = this.cancelText;
        java.lang.String confirmText = this.confirmText;
        java.lang.String titleText = this.titleText;
        java.lang.String contentText = this.contentText;
        int cancelButtonVisibility = 0;
        int confirmButtonVisibility = 0;
        boolean cancelTextIsEmpty = false;
        boolean confirmTextIsEmpty = false;
        int contentViewVisibility = 0;
        boolean titleTextIsEmpty = false;
        int titleViewVisibility = 0;
        boolean contentTextIsEmpty = false;

        // Example: after setTitleText alone the flags are 0x4. That fails 0x11, 0x12 and 0x18 and
        // passes 0x14, so only titleText is checked and only titleView is written.
        if ((dirtyFlags & 0x11L) != 0) {


                // read TextUtils.isEmpty(cancelText)
                cancelTextIsEmpty = android.text.TextUtils.isEmpty(cancelText);
            if((dirtyFlags & 0x11L) != 0) {
                if(cancelTextIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // View.GONE when empty, else View.VISIBLE
                cancelButtonVisibility = cancelTextIsEmpty ? 8 : 0;
        }
        if ((dirtyFlags & 0x12L) != 0) {


                // read TextUtils.isEmpty(confirmText)
                confirmTextIsEmpty = android.text.TextUtils.isEmpty(confirmText);
            if((dirtyFlags & 0x12L) != 0) {
                if(confirmTextIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // View.GONE when empty, else View.VISIBLE
                confirmButtonVisibility = confirmTextIsEmpty ? 8 : 0;
        }
        if ((dirtyFlags & 0x18L) != 0) {


                // read TextUtils.isEmpty(contentText)
                contentTextIsEmpty = android.text.TextUtils.isEmpty(contentText);
            if((dirtyFlags & 0x18L) != 0) {
                if(contentTextIsEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                // View.GONE when empty, else View.VISIBLE
                contentViewVisibility = contentTextIsEmpty ? 8 : 0;
        }
        if ((dirtyFlags & 0x14L) != 0) {


                // read TextUtils.isEmpty(titleText)
                titleTextIsEmpty = android.text.TextUtils.isEmpty(titleText);
            if((dirtyFlags & 0x14L) != 0) {
                if(titleTextIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // View.GONE when empty, else View.VISIBLE
                titleViewVisibility = titleTextIsEmpty ? 8 : 0;
        }
        // Text and visibility are applied under the same masks that computed them, so a skipped
        // view keeps its previous text and visibility.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, cancelText);
            this.cancelButton.setVisibility(cancelButtonVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, confirmText);
            this.confirmButton.setVisibility(confirmButtonVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentView, contentText);
            this.contentView.setVisibility(contentViewVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleText);
            this.titleView.setVisibility(titleViewVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

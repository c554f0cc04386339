/*
 * Binds five text properties of the login dialog to its three buttons and two text views, and
 * hides each view with GONE when its text is null or empty. Each setter stores its value, sets its
 * own bit in mDirtyFlags under the object lock and requests a rebind. executeBindings later takes
 * and clears the flags, then updates only the views whose bit, or the shared bit 0x20 raised by
 * invalidateAll, is set. setVariable routes generic binding-variable ids to the same setters.
 */
package com.tencent.temm.mummodule.product.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class LayoutLoginDialogBindingImpl extends com.tencent.temm.mummodule.product.databinding.LayoutLoginDialogBinding  {

    /**
     * mapBindings collects six view slots and is given no id lookup table. Slot 0 is the root
     * ConstraintLayout and slots 1 to 5 are the bound views.
     */
    public LayoutLoginDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }
    private LayoutLoginDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags on every mapped view, the root layout included, once the lookup is done.
        this.confirmButton.setTag(null);
        this.cancelButton.setTag(null);
        this.helpButton.setTag(null);
        this.messageView.setTag(null);
        this.titleView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Raises the all-views bit so the first executeBindings fills every view before any setter
        // is called. This replaces the all-ones value the field starts with.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x20 is part of every view's mask (0x21 to
                // 0x30), so this one bit forces all five views to refresh and makes any individual
                // bits redundant.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending while any dirty bit is set, and executeBindings resets the
            // flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids map to setters as 2 confirm, 6 cancel, 16 message, 1 help and 17 title, and any
        // other id returns false. The cast throws ClassCastException if a non-String value is
        // passed for a known id.
        if (2 == variableId) {
            setConfirmText((String) variable);
        }
        else if (6 == variableId) {
            setCancelText((String) variable);
        }
        else if (16 == variableId) {
            setMessageText((String) variable);
        }
        else if (1 == variableId) {
            setHelpText((String) variable);
        }
        else if (17 == variableId) {
            setTitleText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the text, then sets bit 0x1 under the lock so a concurrent executeBindings cannot
     * lose it. It then notifies listeners of property id 2 and schedules a rebind. The other four
     * setters follow the same pattern, with bits 0x2, 0x4, 0x8 and 0x10 and ids 6, 16, 1 and 17.
     */
    @Override
    public void setConfirmText(@Nullable String ConfirmText) {
        this.mConfirmText = ConfirmText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setCancelText(@Nullable String CancelText) {
        this.mCancelText = CancelText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setMessageText(@Nullable String MessageText) {
        this.mMessageText = MessageText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setHelpText(@Nullable String HelpText) {
        this.mHelpText = HelpText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setTitleText(@Nullable String TitleText) {
        this.mTitleText = TitleText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * No observable fields are bound (the local field count is 0), so there is never a field
     * change to react to.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and clears the flags in one locked step. A setter that runs during the updates
        // below sets a fresh bit and requests another pass, so its change is not wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String confirmText = mConfirmText;
        java.lang.String cancelText = mCancelText;
        java.lang.String messageText = mMessageText;
        java.lang.String helpText = mHelpText;
        java.lang.String titleText = mTitleText;
        // These defaults are never applied to a view, because each value is read only under the
        // same mask that computes it.
        boolean confirmTextEmpty = false;
        boolean cancelTextEmpty = false;
        boolean messageTextEmpty = false;
        boolean helpTextEmpty = false;
        boolean titleTextEmpty = false;
        int confirmTextVisibleGone = 0;
        int cancelTextVisibleGone = 0;
        int messageTextVisibleGone = 0;
        int helpTextVisibleGone = 0;
        int titleTextVisibleGone = 0;

        // Example: after only setConfirmText, dirtyFlags is 0x1. 0x1 & 0x21 is non-zero, so
        // confirm-text emptiness is computed; 0x1 & 0x22 is zero, so the cancel block is skipped.
        // TextUtils.isEmpty treats null and "" alike, so either one yields GONE.
        if ((dirtyFlags & 0x21L) != 0) {
                confirmTextEmpty = TextUtils.isEmpty(confirmText);
            if((dirtyFlags & 0x21L) != 0) {
                if(confirmTextEmpty) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                if (confirmTextEmpty) {
                    confirmTextVisibleGone = View.GONE;
                } else {
                    confirmTextVisibleGone = View.VISIBLE;
                }
        }
        if ((dirtyFlags & 0x22L) != 0) {
                cancelTextEmpty = TextUtils.isEmpty(cancelText);
            if((dirtyFlags & 0x22L) != 0) {
                if(cancelTextEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                if (cancelTextEmpty) {
                    cancelTextVisibleGone = View.GONE;
                } else {
                    cancelTextVisibleGone = View.VISIBLE;
                }
        }
        if ((dirtyFlags & 0x24L) != 0) {
                messageTextEmpty = TextUtils.isEmpty(messageText);
            if((dirtyFlags & 0x24L) != 0) {
                if(messageTextEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                if (messageTextEmpty) {
                    messageTextVisibleGone = View.GONE;
                } else {
                    messageTextVisibleGone = View.VISIBLE;
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {
                helpTextEmpty = TextUtils.isEmpty(helpText);
            if((dirtyFlags & 0x28L) != 0) {
                if(helpTextEmpty) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                if (helpTextEmpty) {
                    helpTextVisibleGone = View.GONE;
                } else {
                    helpTextVisibleGone = View.VISIBLE;
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {
                titleTextEmpty = TextUtils.isEmpty(titleText);
            if((dirtyFlags & 0x30L) != 0) {
                if(titleTextEmpty) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                if (titleTextEmpty) {
                    titleTextVisibleGone = View.GONE;
                } else {
                    titleTextVisibleGone = View.VISIBLE;
                }
        }
        // Each view update is gated by the same mask as the text it shows. A view is touched only
        // when that text or the all-views bit changed.
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, helpText);
            this.confirmButton.setVisibility(helpTextVisibleGone);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, confirmText);
            this.cancelButton.setVisibility(confirmTextVisibleGone);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.helpButton, cancelText);
            this.helpButton.setVisibility(cancelTextVisibleGone);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageView, titleText);
            this.messageView.setVisibility(titleTextVisibleGone);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, messageText);
            this.titleView.setVisibility(messageTextVisibleGone);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): confirmText
        flag 1 (0x2L): cancelText
        flag 2 (0x4L): messageText
        flag 3 (0x8L): helpText
        flag 4 (0x10L): titleText
        flag 5 (0x20L): null
    flag mapping end*/
}

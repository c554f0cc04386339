/*
 * Keeps the four dialog views in step with their strings, showing a view only when its text is
 * non-empty. A setter stores the string, ORs its dirty bit, notifies that property id and requests
 * a rebind; setVariable routes ids to the same setters. executeBindings takes and clears the bits
 * under the lock, computes visibility for each dirty view and then writes text and visibility
 * together. Bits 32 to 4096 are set only within one run, to record the empty or non-empty branch.
 */
package com.tencent.ioa.impl.product.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Dirty bits: 1 cancel, 2 confirm, 4 title, 8 content, and 16 for all. The bits for content and title
 * are out of name order, so check each mask: 20 is 16|4 and covers the title text, and 24 is 16|8
 * and covers the content.
 */
public class LayoutMainDialogBindingImpl extends LayoutMainDialogBinding {
    /**
     * Starts at -1 in the constructor, becomes 16 from invalidateAll, and executeBindings resets
     * it to 0.
     */
    public long mDirtyFlags;

    public LayoutMainDialogBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Five slots with no id table; slot 0 is the root ConstraintLayout.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, null, null));
    }

    @Override // com.tencent.ioa.impl.product.databinding.LayoutMainDialogBinding
    public void setCancelText(@Nullable String text) {
        // Stores the value before marking it dirty, so the pass the rebind triggers reads the new
        // text.
        this.cancelText = text;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // The property ids sent here match the ids that setVariable routes: 1 cancel, 6 confirm, 16
        // content, 17 title.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override // com.tencent.ioa.impl.product.databinding.LayoutMainDialogBinding
    public void setTitleText(@Nullable String text) {
        this.titleText = text;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override // com.tencent.ioa.impl.product.databinding.LayoutMainDialogBinding
    public void setConfirmText(@Nullable String text) {
        this.confirmText = text;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override // com.tencent.ioa.impl.product.databinding.LayoutMainDialogBinding
    public void setContentText(@Nullable String text) {
        this.contentText = text;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        int cancelVisibility;
        int confirmVisibility;
        int titleVisibility;
        int contentVisibility;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String cancel = this.cancelText;
        String confirm = this.confirmText;
        String title = this.titleText;
        String content = this.contentText;
        // Each view is hidden when its text is empty
        long cancelDirty = dirtyFlags & 17;
        if (cancelDirty != 0) {
            // TextUtils.isEmpty treats null and "" alike, so both hide the button; " " has length
            // 1 and stays visible.
            boolean cancelEmpty = TextUtils.isEmpty(cancel);
            if (cancelDirty != 0) {
                if (cancelEmpty) {
                    // Branch bits such as 4096 and 2048 live only in this local copy and never
                    // reach mDirtyFlags.
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
            if (cancelEmpty) {
                // 8 is View.GONE and 0 is View.VISIBLE; a clean view defaults to 0 but is not
                // written below.
                cancelVisibility = 8;
            } else {
                cancelVisibility = 0;
            }
        } else {
            cancelVisibility = 0;
        }
        // 18 is 16|2, for the confirm text.
        long confirmDirty = dirtyFlags & 18;
        if (confirmDirty != 0) {
            boolean confirmEmpty = TextUtils.isEmpty(confirm);
            if (confirmDirty != 0) {
                if (confirmEmpty) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if (confirmEmpty) {
                confirmVisibility = 8;
            } else {
                confirmVisibility = 0;
            }
        } else {
            confirmVisibility = 0;
        }
        long titleDirty = dirtyFlags & 20;
        if (titleDirty != 0) {
            boolean titleEmpty = TextUtils.isEmpty(title);
            if (titleDirty != 0) {
                if (titleEmpty) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if (titleEmpty) {
                titleVisibility = 8;
            } else {
                titleVisibility = 0;
            }
        } else {
            titleVisibility = 0;
        }
        long contentDirty = dirtyFlags & 24;
        if (contentDirty != 0) {
            boolean contentEmpty = TextUtils.isEmpty(content);
            if (contentDirty != 0) {
                if (contentEmpty) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if (contentEmpty) {
                contentVisibility = 8;
            } else {
                contentVisibility = 0;
            }
        } else {
            contentVisibility = 0;
        }
        // Text and visibility are written only under the same mask that computed the visibility,
        // so the 0 default for clean views is never applied.
        if ((dirtyFlags & 17) != 0) {
            TextViewBindingAdapter.setText(this.cancelButton, cancel);
            this.cancelButton.setVisibility(cancelVisibility);
        }
        if ((dirtyFlags & 18) != 0) {
            TextViewBindingAdapter.setText(this.confirmButton, confirm);
            this.confirmButton.setVisibility(confirmVisibility);
        }
        if ((dirtyFlags & 24) != 0) {
            TextViewBindingAdapter.setText(this.contentTextView, content);
            this.contentTextView.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 20) != 0) {
            TextViewBindingAdapter.setText(this.titleTextView, title);
            this.titleTextView.setVisibility(titleVisibility);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each setter.
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 16 is part of every mask (17, 18, 20, 24), so one pass rebinds all four views.
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so nothing here triggers
        // a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Example: setVariable(17, "Warning") calls setTitleText, which sets bit 4 and notifies id
        // 17. A non-String value throws ClassCastException at the cast, and unknown ids return
        // false and change nothing.
        if (1 == variableId) {
            setCancelText((String) variable);
        } else if (6 == variableId) {
            setConfirmText((String) variable);
        } else if (17 == variableId) {
            setTitleText((String) variable);
        } else if (16 == variableId) {
            setContentText((String) variable);
        } else {
            return false;
        }
        return true;
    }

    private LayoutMainDialogBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 3 is cancel, 4 confirm, 2 content and 1 title.
        super(dataBindingComponent, view, 0, (Button) bindings[3], (Button) bindings[4], (TextView) bindings[2], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.cancelButton.setTag(null);
        this.confirmButton.setTag(null);
        this.contentTextView.setTag(null);
        this.titleTextView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Tags the root with this binding after all the view tags have been cleared.
        setRootTag(view);
        // Replaces the -1 set above with 16, so the first pass binds every view.
        invalidateAll();
    }
}

/*
 * Fills the dialog views from the values held in LayoutDialogBinding, touching only the views
 * whose inputs changed. Each setVariable call stores one value, ORs its bit into mDirtyFlags and
 * requests a rebind. executeBindings takes and clears the bits under the lock, then tests each
 * view against a mask made of its own bit plus 64, the bit that invalidateAll sets. Bits 128 to
 * 1024 exist only within one run and record which branch the left-button visibility took.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class LayoutDialogBindingImpl extends LayoutDialogBinding {
    /**
     * Bits: 1 left text, 2 left listener, 4 right listener, 8 right text, 16 title, 32 content, 64
     * everything. The constructor sets -1, then invalidateAll sets 64.
     */
    public long mDirtyFlags;

    public LayoutDialogBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Five slots and no id table; the private constructor reads slots 0 to 4.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, null, null));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        String rightText;
        View.OnClickListener leftListener;
        View.OnClickListener rightListener;
        String content;
        String title;
        int leftVisibility;
        boolean leftTextNull;
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a value set while the rest of this run
            // proceeds keeps its bit for the next run rather than losing it.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String leftText = this.leftButtonText;
        View.OnClickListener leftListenerValue = this.leftClickListener;
        View.OnClickListener rightListenerValue = this.rightClickListener;
        String rightTextValue = this.rightButtonText;
        String titleValue = this.titleText;
        String contentValue = this.contentText;
        // The left button is hidden when its text is null or empty
        long leftTextDirty = dirtyFlags & 65;
        boolean hideLeftButton = false;
        if (leftTextDirty != 0) {
            leftTextNull = leftText == null;
            if (leftTextDirty != 0) {
                if (leftTextNull) {
                    // 256 records the null branch and 128 the non-null branch; 128 is read below
                    // to decide whether the length check runs.
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
        } else {
            leftTextNull = false;
        }
        // Example: leftButtonText "" gives dirty 1, sets 128 and has length 0, so hideLeftButton
        // becomes true; "OK" has length 2, so the button stays visible.
        if ((128 & dirtyFlags) != 0 && (leftText == null ? 0 : leftText.length()) == 0) {
            hideLeftButton = true;
        }
        long leftVisibilityDirty = dirtyFlags & 65;
        if (leftVisibilityDirty != 0) {
            // A null text skipped the length check above, so it is hidden here instead.
            if (leftTextNull) {
                hideLeftButton = true;
            }
            if (leftVisibilityDirty != 0) {
                if (hideLeftButton) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if (hideLeftButton) {
                // 8 is View.GONE and 0 is View.VISIBLE.
                leftVisibility = 8;
            } else {
                leftVisibility = 0;
            }
        } else {
            leftVisibility = 0;
        }
        // The left button's visibility and text are written together, and only when the left text
        // is dirty; the other branch just copies the locals.
        if ((65 & dirtyFlags) != 0) {
            leftListener = leftListenerValue;
            rightListener = rightListenerValue;
            title = titleValue;
            content = contentValue;
            this.leftButton.setVisibility(leftVisibility);
            TextViewBindingAdapter.setText(this.leftButton, leftText);
        } else {
            leftListener = leftListenerValue;
            rightListener = rightListenerValue;
            content = contentValue;
            title = titleValue;
        }
        // Each mask adds 64 to one bit: 66 left listener, 72 right text, 68 right listener, 96
        // content, 80 title.
        if ((dirtyFlags & 66) != 0) {
            this.leftButton.setOnClickListener(leftListener);
        }
        if ((dirtyFlags & 72) != 0) {
            rightText = rightTextValue;
            TextViewBindingAdapter.setText(this.rightButton, rightText);
        } else {
            rightText = rightTextValue;
        }
        if ((dirtyFlags & 68) != 0) {
            this.rightButton.setOnClickListener(rightListener);
        }
        if ((dirtyFlags & 96) != 0) {
            TextViewBindingAdapter.setText(this.contentTextView, content);
        }
        if ((dirtyFlags & 80) != 0) {
            TextViewBindingAdapter.setText(this.titleTextView, title);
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
            // 64 alone selects every view in executeBindings, because each mask includes it.
            this.mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable ids map to bits: 1→1, 3→2, 4→4, 6→8, 17→16, 16→32. Each branch casts, stores,
        // sets its bit under the lock, notifies that property id and requests a rebind. Unknown
        // ids return false and change nothing, and a value of the wrong type throws
        // ClassCastException before anything is stored.
        boolean handled = true;
        if (1 == variableId) {
            this.leftButtonText = (String) variable;
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            notifyPropertyChanged(1);
            super.requestRebind();
        } else if (3 == variableId) {
            this.leftClickListener = (View.OnClickListener) variable;
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            notifyPropertyChanged(3);
            super.requestRebind();
        } else if (4 == variableId) {
            this.rightClickListener = (View.OnClickListener) variable;
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            notifyPropertyChanged(4);
            super.requestRebind();
        } else if (6 == variableId) {
            this.rightButtonText = (String) variable;
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            notifyPropertyChanged(6);
            super.requestRebind();
        } else if (17 == variableId) {
            this.titleText = (String) variable;
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            notifyPropertyChanged(17);
            super.requestRebind();
        } else if (16 == variableId) {
            this.contentText = (String) variable;
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            notifyPropertyChanged(16);
            super.requestRebind();
        } else {
            handled = false;
        }
        return handled;
    }

    private LayoutDialogBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 3 is the left button, 4 the right button, 2 the content, 1 the title and 0
        // buttonLayout.
        super(dataBindingComponent, view, 0, (Button) bindings[3], (Button) bindings[4], (TextView) bindings[2], (LinearLayout) bindings[0], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        // Clears each view's tag before setRootTag tags the root with this binding.
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.contentTextView.setTag(null);
        this.buttonLayout.setTag(null);
        this.titleTextView.setTag(null);
        setRootTag(view);
        // Narrows the initial -1 to 64, so the first executeBindings binds every view.
        invalidateAll();
    }
}

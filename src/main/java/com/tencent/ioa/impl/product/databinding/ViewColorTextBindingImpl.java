/*
 * Renders a ColorTextViewModel's text as HTML in a TextView inside a RelativeLayout root. Dirty
 * bit 0x1 means the view model was replaced and 0x2 means a full invalidation. setVariable and
 * invalidateAll set these bits under the object lock and request a rebind. executeBindings then
 * takes and clears the bits and pushes the text into the view, turning newlines into HTML breaks
 * first.
 */
package com.tencent.ioa.impl.product.databinding;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.tencent.ioa.main.ui.viewmodel.ColorTextViewModel;

public class ViewColorTextBindingImpl extends ViewColorTextBinding {

    /**
     * Bitmask of pending changes. It starts at -1 (all bits set) until the constructor's
     * invalidateAll replaces it with 0x2.
     */
    public long dirtyFlags = -1L;

    public ViewColorTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds the 2 tagged views under root. Slot 0 is cast to the RelativeLayout
        // and slot 1 to the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ViewColorTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (RelativeLayout) bindings[0]);
        this.textView.setTag(null);
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This is a plain assignment, not an OR, so any pending 0x1 bit is dropped; 0x2
                // alone still makes executeBindings reread the model.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 5 is the id this binding accepts for viewModel. Any other id is left unset and
            // reported as false.
            if (5 == variableId) {
                this.viewModel = (ColorTextViewModel) variable;
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(5);
                super.requestRebind();
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are snapshotted and cleared inside the lock, so a change that arrives
            // while binding runs sets fresh bits for the next pass instead of being lost.
            this.dirtyFlags = 0;
        }
        String viewModelText = null;
        ColorTextViewModel viewModel = this.viewModel;

        // 0x3 covers both model replacement and full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    viewModelText = viewModel.text;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model or null text skips setText, so the TextView keeps whatever it showed
            // before.
            if (viewModelText != null) {
                // keep line breaks when the text is rendered as HTML
                String html = viewModelText.replace("\n", "<br>");
                // The flags overload of fromHtml needs API 24; older devices use the one-argument
                // form. For example, "a\nb" becomes "a<br>b" and shows on two lines.
                if (Build.VERSION.SDK_INT >= 24) {
                    this.textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    this.textView.setText(Html.fromHtml(html));
                }
            }
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change ever needs
        // a rebind.
        return false;
    }

}

/*
 * Base holder for the rows of CommonAdapter. bind stores the row's spec as the typed item.
 * Subclasses call it and then fill their own views from item.
 */
package com.tencent.temm.basemodule.ui.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import viewholder.ViewHolderSpec;

/**
 * A row of CommonAdapter: holds the row's item, which bind receives.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Replaced on each bind, so it always reflects the row last bound to this holder.
     */
    public T item;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Binds the item at position (index in the adapter's items); subclasses fill their views. */
    @SuppressWarnings("unchecked")
    public void bind(int position, int index, ViewHolderSpec item) {
        // Unchecked cast: a spec that is not a T is not caught here. The cast fails only where
        // item is used as a T.
        this.item = (T) item;
    }
}

/*
 * Wraps a TaggedValue whose value is an inflated ViewDataBinding: the binding's root becomes this
 * holder's item view, and the pair stays available to the adapter for rebinding.
 */
package com.tencent.ioa.main.ui.adapter;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.observable.TaggedValue;

public class AMRecyclerViewHolder extends RecyclerView.ViewHolder {

    public TaggedValue bindingHolder;

    public AMRecyclerViewHolder(@NonNull TaggedValue bindingHolder) {
        super(((ViewDataBinding) bindingHolder.value).getRoot());
        this.bindingHolder = bindingHolder;
    }
}

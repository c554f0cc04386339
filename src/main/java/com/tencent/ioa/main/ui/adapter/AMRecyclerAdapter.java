/*
 * Binds a list of BaseModel items to RecyclerView rows through data binding. Each item's
 * getModelType picks the view type, onCreateViewHolder inflates the matching binding layout and
 * pairs it with a number in a TaggedValue, and onBindViewHolder hands the item to that binding
 * with the number as its variable id. Both framework bind overloads funnel into the typed
 * overload, and setItems replaces the whole list and redraws every row.
 */
package com.tencent.ioa.main.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ioa.main.ui.viewmodel.BaseModel;

import app.observable.TaggedValue;

import app.netutil.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutResources;

/**
 * 把ViewModel绑定到View上
 * <p>
 * 同时支持根据ViewType自动绑定
 */
public class AMRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * 数据
     */
    public List<BaseModel> items = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AMRecyclerViewHolder holder = null;
        // Only view types 2 through 6 have a layout here; each case pairs its layout with the
        // number that onBindViewHolder later passes to setVariable.
        switch (viewType) {
            case 2:
                holder = new AMRecyclerViewHolder(new TaggedValue(7,
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                LayoutResources.view_double_line_text, parent, false)));
                break;
            case 3:
                holder = new AMRecyclerViewHolder(new TaggedValue(11,
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                LayoutResources.view_double_line_switch, parent, false)));
                break;
            case 4:
                holder = new AMRecyclerViewHolder(new TaggedValue(10,
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                LayoutResources.view_double_line_switch_and_single_line_text, parent, false)));
                break;
            case 5:
                holder = new AMRecyclerViewHolder(new TaggedValue(8,
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                LayoutResources.view_diagnosis_cell, parent, false)));
                break;
            case 6:
                holder = new AMRecyclerViewHolder(new TaggedValue(5,
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                LayoutResources.view_color_text, parent, false)));
                break;
        }
        return holder;
    }

    public void onBindViewHolder(@NonNull AMRecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are not read, so every bind, partial or not, sets the whole model for that
        // position.
        BaseModel itemModel = items.get(position);
        if (holder.bindingHolder != null) {
            ((ViewDataBinding) holder.bindingHolder.value).setVariable(holder.bindingHolder.key, itemModel);
            ((ViewDataBinding) holder.bindingHolder.value).executePendingBindings();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        onBindViewHolder((AMRecyclerViewHolder) holder, position, payloads);
    }

    public void setItems(List<? extends BaseModel> items) {
        // Clearing first means a null or empty argument leaves the adapter empty; duplicates are
        // kept as given.
        this.items.clear();
        if (!CommonUtils.isCollectionEmpty(items)) {
            this.items.addAll(items);
        }
        // A full refresh with no diff, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CommonUtils.isCollectionEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getModelType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((AMRecyclerViewHolder) holder, position, null);
    }
}

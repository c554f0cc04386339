/*
 * The adapter holds any mix of ViewHolderSpec items. getItemViewType records, for each view type
 * it reports, the holder class of the spec. onCreateViewHolder later builds that class by
 * reflection. onBindViewHolder hands the spec at the position to the holder's bind. getItemCount
 * tolerates a null items list.
 */
package com.tencent.temm.basemodule.ui.recyclerview;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import viewholder.ViewHolderSpec;

/**
 * A list of ViewHolderSpec items: each item's view type picks its holder class, which is built
 * through its (ViewGroup) constructor.
 */
public class CommonAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public List items = new ArrayList();
    /**
     * Filled only by getItemViewType. It relies on RecyclerView asking for a position's view type
     * before it creates a holder of that type. If two specs report the same view type with
     * different classes, the later query wins.
     */
    private final SparseArray<Class<? extends BaseViewHolder>> holderClasses = new SparseArray<>();

    @Override
    public int getItemViewType(int position) {
        ViewHolderSpec spec = (ViewHolderSpec) items.get(position);
        holderClasses.put(spec.getViewType(), spec.getViewHolderClass());
        return spec.getViewType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            // Holder classes need a public constructor taking a ViewGroup. A missing or failing
            // one becomes an IllegalStateException that keeps the cause.
            return holderClasses.get(viewType).getConstructor(ViewGroup.class).newInstance(parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build the holder of view type " + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Position is passed as both position and index, since items map one to one onto adapter
        // positions.
        holder.bind(position, position, (ViewHolderSpec) items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty, so nothing is drawn.
        return items == null ? 0 : items.size();
    }
}

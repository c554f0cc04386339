/*
 * List row shown when the app scan finds no risks, carrying the scanned item count and the scan
 * duration in milliseconds. ScanPresenter appends it after the header, and the adapter uses
 * getViewHolderClass to build an AppSafeViewHolder that shows both values.
 */
package com.tencent.temm.mtd.ui.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;

import res.ResId;
import res.ResLayout;
import res.ResString;

import viewholder.ViewHolderSpec;

public class AppSafeItem implements ViewHolderSpec {
    public int count;
    public long scanDuration;

    public AppSafeItem(int count, long scanDuration) {
        this.count = count;
        this.scanDuration = scanDuration;
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return AppSafeViewHolder.class;
    }

    @Override
    public int getViewType() {
        // Differs from the value DetailHeaderItem returns, which lets the adapter tell the two row
        // kinds apart.
        return 8388608;
    }

    public static class AppSafeViewHolder extends BaseViewHolder {
        public TextView countText;
        public TextView timeText;

        public AppSafeViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_app_safe, parent, false));

            countText = itemView.findViewById(ResId.mtd_app_footer_param1);
            timeText = itemView.findViewById(ResId.mtd_app_footer_param2);
        }

        @Override
        public void bind(int position, int index, ViewHolderSpec item) {
            AppSafeItem safeItem = (AppSafeItem) item;
            this.item = safeItem;
            countText.setText(String.valueOf(safeItem.count));
            // Integer division gives whole seconds, so 2750 ms shows as 2.
            timeText.setText(itemView.getContext().getString(ResString.mtd_app_time_used, safeItem.scanDuration / 1000));
        }
    }
}

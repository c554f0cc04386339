/*
 * Header row shown while a scan is running. The model carries no data, and its holder only
 * inflates the scanning header layout without overriding bind.
 */
package com.tencent.temm.mtd.ui.main.holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;

import res.ResLayout;

import viewholder.ViewHolderSpec;

/**
 * 扫描中头部数据展示
 */

public class MtdScanningHeaderItem implements ViewHolderSpec {


    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return MtdScanningHeaderViewHolder.class;
    }

    @Override
    public int getViewType() {
        // Must differ from the view types of the risk, safe and category rows.
        return 262144;
    }

    public static class MtdScanningHeaderViewHolder extends BaseViewHolder<MtdScanningHeaderItem> {

        /**
         * Only inflates the layout, with attachToRoot false, and looks up no child views.
         */
        public MtdScanningHeaderViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_main_scanning_header, parent, false));


        }
    }
}

/*
 * Row shown on the system screen when no system risk is found, and as the placeholder before the
 * first scan. It carries one version string from its constructor, and its holder writes that
 * string into a single text view on bind.
 */
package com.tencent.temm.mtd.ui.system;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;

import res.ResId;
import res.ResLayout;

import viewholder.ViewHolderSpec;

/**
 * 安全的项目Item
 */
public class SystemSafeItem implements ViewHolderSpec {
    public String version;

    public SystemSafeItem(String version) {
        this.version = version;
    }

    @Override
    public int getViewType() {
        // Distinct from the view types returned by RiskViewItem and NetSafeItem.
        return 16777216;
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return SystemSafeItemViewHolder.class;
    }

    public static class SystemSafeItemViewHolder extends BaseViewHolder {

        public TextView versionView;

        public SystemSafeItemViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_system_safe, parent, false));
            versionView = (TextView) itemView.findViewById(ResId.mtd_sys_footer_version);
        }

        @Override
        public void bind(int position, int offset, ViewHolderSpec item) {
            SystemSafeItem viewItem = (SystemSafeItem) item;
            this.item = viewItem;

            // Reused holders get their text replaced on every bind.
            versionView.setText(viewItem.version);
        }
    }
}

/*
 * Row shown when the network scan finds no risk, and as the placeholder before the scan. It holds
 * the Wi-Fi name, a formatted signal strength and the local IP text, all filled by
 * NorvaVikController.buildSafeItem, and its holder copies those strings into text views on bind.
 */
package com.tencent.temm.mtd.ui.net;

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
public class NetSafeItem implements ViewHolderSpec {
    /**
     * Filled from the Wi-Fi BSSID by NorvaVikController.buildSafeItem.
     */
    public String name;
    /**
     * Text that is already formatted: the signal-strength string resource filled with a percentage
     * from 0 to 99.
     */
    public String strength;
    public String ipAddress;

    @Override
    public int getViewType() {
        // Distinct from the view types returned by RiskViewItem and SystemSafeItem.
        return 33554432;
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return NetSafeItemViewHolder.class;
    }

    public static class NetSafeItemViewHolder extends BaseViewHolder {

        public TextView nameView;
        public TextView strengthView;
        public TextView securityView;
        public TextView ipView;

        public NetSafeItemViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_net_safe, parent, false));
            nameView = (TextView) itemView.findViewById(ResId.mtd_net_footer_name);
            strengthView = (TextView) itemView.findViewById(ResId.mtd_net_footer_strength);
            securityView = (TextView) itemView.findViewById(ResId.mtd_net_footer_security);
            ipView = (TextView) itemView.findViewById(ResId.mtd_net_footer_ip);
        }

        @Override
        public void bind(int position, int offset, ViewHolderSpec item) {
            NetSafeItem viewItem = (NetSafeItem) item;
            this.item = viewItem;

            nameView.setText(viewItem.name);
            strengthView.setText(viewItem.strength);
            // The item has no value for the security view, so it is cleared on every bind.
            securityView.setText(null);
            ipView.setText(viewItem.ipAddress);
        }
    }
}

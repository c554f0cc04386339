/*
 * Header row at the top of a scan result list, holding a category type and a risk count. The view
 * holder picks the icon, title, subtitle and title colour for that type. It uses the safe look
 * when the count is zero and the risk look otherwise, and the hidden flag controls whether the
 * whole row is visible.
 */
package com.tencent.temm.mtd.ui.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;

import res.ColorRes2;
import res.DrawableRes2;
import res.ResId;
import res.ResLayout;
import res.ResString;

import viewholder.ViewHolderSpec;

public class DetailHeaderItem implements ViewHolderSpec {
    /**
     * When true, the row is made INVISIBLE rather than GONE, so it keeps its space in the list.
     */
    public boolean hidden;
    /**
     * Selects the switch case in bind: 1 to 4 as commented there; any other value skips the switch
     * and leaves the views as the last bind set them.
     */
    public int type;
    /**
     * Zero selects the safe branch; ScanPresenter passes the number of risk rows.
     */
    public int riskCount;

    public DetailHeaderItem(int type, int riskCount) {
        this.type = type;
        this.riskCount = riskCount;
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return DetailHeaderViewHolder.class;
    }

    @Override
    public int getViewType() {
        return 4194304;
    }

    public static class DetailHeaderViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView titleText;
        public TextView subtitleText;

        public DetailHeaderViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_app_header, parent, false));

            iconView = itemView.findViewById(ResId.mtd_app_header_bg);
            titleText = itemView.findViewById(ResId.mtd_app_header_title);
            subtitleText = itemView.findViewById(ResId.mtd_app_header_subtitle);
        }

        @Override
        public void bind(int position, int index, ViewHolderSpec item) {
            DetailHeaderItem headerItem = (DetailHeaderItem) item;
            this.item = headerItem;
            // Visibility is set in both branches because holders are recycled; without the else
            // branch, a row once hidden would stay invisible when rebound.
            if (headerItem.hidden) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            // The item view's context supplies the strings and colours used below.
            Context context = itemView.getContext();
            switch (headerItem.type) {
                case 1: // apps
                    // The safe branch hides the subtitle and the risk branch shows it again, so a
                    // recycled holder always ends up with the correct subtitle state.
                    if (headerItem.riskCount == 0) {
                        iconView.setImageResource(DrawableRes2.scan_result_safe);
                        subtitleText.setVisibility(View.GONE);
                        titleText.setText(context.getResources().getString(ResString.app_header_title_safe));
                        titleText.setTextColor(context.getResources().getColor(ColorRes2.sub_color_safe));
                    } else {
                        iconView.setImageResource(DrawableRes2.app_risk);
                        iconView.setVisibility(View.VISIBLE);
                        subtitleText.setVisibility(View.VISIBLE);
                        // setText with a resource id loads that string resource.
                        subtitleText.setText(ResString.app_header_subtitle_risk);
                        // The count is formatted into the title template, so riskCount 3 puts 3
                        // into the text.
                        titleText.setText(String.format(context.getResources().getString(ResString.app_header_title_risk), headerItem.riskCount));
                        titleText.setTextColor(context.getResources().getColor(ColorRes2.sub_color_risk));
                    }
                    break;
                case 2: // network
                    if (headerItem.riskCount == 0) {
                        iconView.setImageResource(DrawableRes2.scan_result_safe);
                        subtitleText.setVisibility(View.GONE);
                        titleText.setText(context.getResources().getString(ResString.net_header_title_safe));
                        titleText.setTextColor(context.getResources().getColor(ColorRes2.sub_color_safe));
                    } else {
                        iconView.setImageResource(DrawableRes2.net_risk);
                        subtitleText.setVisibility(View.VISIBLE);
                        subtitleText.setText(ResString.net_header_subtitle_risk);
                        // Unlike the app case, the network risk title is a fixed string with no
                        // count.
                        titleText.setText(ResString.net_header_title_risk);
                        titleText.setTextColor(context.getResources().getColor(ColorRes2.sub_color_risk));
                    }
                    break;
                case 3: // system
                    if (headerItem.riskCount == 0) {
                        iconView.setImageResource(DrawableRes2.scan_result_safe);
                        subtitleText.setVisibility(View.GONE);
                        titleText.setText(context.getResources().getString(ResString.sys_header_title_safe));
                        titleText.setTextColor(context.getResources().getColor(ColorRes2.sub_color_safe));
                    } else {
                        iconView.setImageResource(DrawableRes2.system_risk);
                        subtitleText.setVisibility(View.VISIBLE);
                        subtitleText.setText(ResString.sys_header_subtitle_risk);
                        // The system risk title is also fixed, with no count.
                        titleText.setText(ResString.sys_header_title_risk);
                        titleText.setTextColor(context.getResources().getColor(ColorRes2.sub_color_risk));
                    }
                    break;
                case 4: // blacklisted apps
                    if (headerItem.riskCount == 0) {
                        iconView.setImageResource(DrawableRes2.scan_result_safe);
                        subtitleText.setVisibility(View.GONE);
                        titleText.setText(context.getResources().getString(ResString.black_app_header_title_safe));
                        titleText.setTextColor(context.getResources().getColor(ColorRes2.sub_color_safe));
                    } else {
                        // Blacklisted apps reuse the app risk icon.
                        iconView.setImageResource(DrawableRes2.app_risk);
                        subtitleText.setVisibility(View.VISIBLE);
                        subtitleText.setText(ResString.black_app_header_subtitle_risk);
                        // Formats the count into the title the same way the app case does.
                        titleText.setText(String.format(context.getResources().getString(ResString.black_app_header_title_risk), headerItem.riskCount));
                        titleText.setTextColor(context.getResources().getColor(ColorRes2.sub_color_risk));
                    }
                    break;
            }
        }
    }

}

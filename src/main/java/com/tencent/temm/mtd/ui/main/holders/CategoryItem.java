/*
 * Row model for one scan category, plus the view holder that draws it. The presenter fills
 * category, riskLevel, riskCount and the two flags. bind maps category (1–4) and riskLevel (0–3)
 * through static resource tables to a title, an icon, a subtitle and a footer icon; values outside
 * those ranges overrun the arrays. Rows that are still scanning show the scanning text and cannot
 * be clicked. Finished rows for categories 1–3 open their detail activity, while category 4 stays
 * disabled.
 */
package com.tencent.temm.mtd.ui.main.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;
import com.tencent.temm.mtd.ui.app.AppRiskActivity;
import com.tencent.temm.mtd.ui.net.NorvaVikActivity;
import com.tencent.temm.mtd.ui.system.SystemRiskActivity;

import res.DrawableRes2;
import res.ResId;
import res.ResLayout;
import res.ResString;

import viewholder.ViewHolderSpec;

public class CategoryItem implements ViewHolderSpec {
    /**
     * 0 selects the safe icon and subtitle and hides the footer icon; 1, 2 and 3 select the risk
     * variants and the low, mid and high footer icons.
     */
    public int riskLevel;
    public int category;
    /**
     * Passed as the format argument of the risk subtitles.
     */
    public int riskCount;
    public boolean scanning;
    public boolean showDivider;

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return CategoryViewHolder.class;
    }

    @Override
    public int getViewType() {
        // Must differ from the other row models' view types (1048576, 524288 and 262144) so that
        // holders are not mixed up.
        return 2097152;
    }


    public static class CategoryViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public ImageView footerIconView;
        public ImageView gotoView;
        public View dividerView;

        public CategoryViewHolder(@NonNull ViewGroup parent) {
            // The row is inflated with attachToRoot false because RecyclerView attaches item views
            // itself.
            super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_main_risk_category, parent, false));

            iconView = itemView.findViewById(ResId.main_ic_risk_type);
            titleView = itemView.findViewById(ResId.main_title_risk_type);
            descView = itemView.findViewById(ResId.main_des_risk_type);
            footerIconView = itemView.findViewById(ResId.main_footer_risk_ic);
            gotoView = itemView.findViewById(ResId.main_footer_goto);
            dividerView = itemView.findViewById(ResId.mDividerView);
        }

        @Override
        public void bind(int dataSource, int position, @NonNull ViewHolderSpec rawItem) {
            CategoryItem item = (CategoryItem) rawItem;
            // Stored so that onClick can read the category of the row currently bound.
            this.item = item;

            // 标题
            int title = titleResIds[item.category];
            // Index 0 of titleResIds holds 0, which is treated as "no title" and clears the text.
            if (title > 0) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }

            // 图标
            int icon = iconResIds[item.category][item.riskLevel];
            // A zero resource id clears the icon instead of calling setImageResource.
            if (icon > 0) {
                iconView.setImageResource(icon);
            } else {
                iconView.setImageDrawable(null);
            }

            // Scanning rows drop their click listener and are disabled. Finished rows are enabled
            // and use this holder as their listener.
            if (item.scanning) {
                descView.setText(ResString.app_header_title_scan);
                itemView.setOnClickListener(null);
                itemView.setEnabled(false);
                footerIconView.setVisibility(View.GONE);
            } else {
                itemView.setOnClickListener(this);
                itemView.setEnabled(true);
            }

            // Repeats the scanning test so that the footer and subtitle are set only for finished
            // rows; the else branch restates the scanning text and hidden footer.
            if (!item.scanning) {
                int footer = footerIconResIds[item.riskLevel];
                if (footer > 0) {
                    footerIconView.setImageResource(footer);
                    footerIconView.setVisibility(View.VISIBLE);
                } else {
                    footerIconView.setVisibility(View.GONE);
                }

                int subtitle = subtitleResIds[item.category][item.riskLevel];
                if (subtitle > 0) {
                    // riskCount fills the format string; for example 3 is inserted into the app
                    // risk format. The safe string gets the same argument, and String formatting
                    // ignores arguments it has no placeholder for.
                    descView.setText(descView.getContext().getString(subtitle, item.riskCount));
                } else {
                    descView.setText("");
                }
            } else {
                descView.setText(ResString.app_header_title_scan);
                footerIconView.setVisibility(View.GONE);
            }

            // 黑名单应用不可进入
            if (item.category == 4) {
                // Runs after the scanning branch and overrides its setEnabled(true), so a category
                // 4 row stays disabled even when finished. onClick has no branch for 4 either.
                gotoView.setVisibility(View.INVISIBLE);
                itemView.setEnabled(false);
            } else {
                gotoView.setVisibility(View.VISIBLE);
            }

            // GONE rather than INVISIBLE, so the last row takes no space for a divider.
            dividerView.setVisibility(item.showDivider ? View.VISIBLE : View.GONE);
        }

        /**
         * Indexed by category; slot 0 is an unused placeholder.
         */
        public static final int[] titleResIds = new int[]{
                0,
                ResString.mtd_main_title_app,
                ResString.mtd_main_title_net,
                ResString.mtd_main_title_system,
                ResString.mtd_main_title_black_app

        };

        /**
         * Rows are indexed by category and columns by riskLevel 0–3. Row 0 is empty, so binding
         * category 0 throws.
         */
        public static final int[][] iconResIds = new int[][]{
                new int[]{},
                new int[]{
                        DrawableRes2.main_ic_app_safe,
                        DrawableRes2.main_ic_app_risk,
                        DrawableRes2.main_ic_app_risk,
                        DrawableRes2.main_ic_app_risk,
                },
                new int[]{
                        DrawableRes2.main_ic_net_safe,
                        DrawableRes2.main_ic_net_risk,
                        DrawableRes2.main_ic_net_risk,
                        DrawableRes2.main_ic_net_risk,
                },
                new int[]{
                        DrawableRes2.main_ic_sys_safe,
                        DrawableRes2.main_ic_system_risk,
                        DrawableRes2.main_ic_system_risk,
                        DrawableRes2.main_ic_system_risk,
                },
                new int[]{
                        DrawableRes2.ic_software_security,
                        DrawableRes2.ic_software_security_risk,
                        DrawableRes2.ic_software_security_risk,
                        DrawableRes2.ic_software_security_risk
                }

        };

        /**
         * Same layout as iconResIds: column 0 is the safe text and columns 1–3 the risk format for
         * that category.
         */
        public static final int[][] subtitleResIds = new int[][]{
                new int[]{},
                new int[]{
                        ResString.main_footer_subtitle_safe,
                        ResString.main_footer_subtitle_app_risk_format,
                        ResString.main_footer_subtitle_app_risk_format,
                        ResString.main_footer_subtitle_app_risk_format
                },
                new int[]{
                        ResString.main_footer_subtitle_safe,
                        ResString.main_footer_subtitle_net_risk,
                        ResString.main_footer_subtitle_net_risk,
                        ResString.main_footer_subtitle_net_risk,
                },
                new int[]{
                        ResString.main_footer_subtitle_safe,
                        ResString.main_footer_subtitle_sys_risk_format,
                        ResString.main_footer_subtitle_sys_risk_format,
                        ResString.main_footer_subtitle_sys_risk_format,
                },
                new int[]{
                        ResString.main_footer_subtitle_safe,
                        ResString.main_footer_subtitle_app_risk_format,
                        ResString.main_footer_subtitle_app_risk_format,
                        ResString.main_footer_subtitle_app_risk_format
                }
        };

        /**
         * Indexed by riskLevel; 0 at index 0 makes bind hide the footer icon for safe rows.
         */
        public static final int[] footerIconResIds = new int[]{
                0,
                DrawableRes2.main_footer_ic_low,
                DrawableRes2.main_footer_ic_mid,
                DrawableRes2.main_footer_ic_high,
        };

        @Override
        public void onClick(View v) {
            // Only clicks on the whole row are handled; only finished rows carry this listener.
            if (v == itemView) {
                Context context = v.getContext();
                CategoryItem categoryItem = (CategoryItem) item;
                if (categoryItem.category == 1) {
                    int resultRetCode = AppRiskActivity.STATE_IDLE;
                    Intent intent = new Intent(context, AppRiskActivity.class);
                    if (!(context instanceof Activity)) {
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if (categoryItem.category == 2) {
                    int resultRetCode = NorvaVikActivity.DEFAULT_VALUE;
                    Intent intent = new Intent(context, NorvaVikActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if (categoryItem.category == 3) {
                    int resultRetCode = SystemRiskActivity.DEFAULT_VALUE;
                    Intent intent = new Intent(context, SystemRiskActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }
}

/*
 * Header row shown when a scan finds risks. It carries the total risk count from updateResults.
 * Its holder shows the count as text and loops a Lottie risk animation.
 */
package com.tencent.temm.mtd.ui.main.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;

import res.ResId;
import res.ResLayout;

import viewholder.ViewHolderSpec;

/**
 * 风险数据头部动画
 */

public class MtdRiskHeaderItem implements ViewHolderSpec {

    public int riskCount;

    public MtdRiskHeaderItem(int riskCount) {
        this.riskCount = riskCount;
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return MtdRiskHeaderViewHolder.class;
    }

    @Override
    public int getViewType() {
        // Must differ from the view types of the safe, scanning and category rows.
        return 1048576;
    }

    public static class MtdRiskHeaderViewHolder extends BaseViewHolder {

        public TextView riskNumText;   // 风险数量
        public LottieAnimationView riskAnim;   // 风险动画


        public MtdRiskHeaderViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_main_has_risk_header, parent, false));

            riskNumText = itemView.findViewById(ResId.main_header_risk_num);
            riskAnim = itemView.findViewById(ResId.main_header_risk_anim);
        }

        @Override
        public void bind(int dataSource, int position, @NonNull ViewHolderSpec rawItem) {
            MtdRiskHeaderItem item = (MtdRiskHeaderItem) rawItem;
            this.item = item;


            // String.valueOf is needed because setText(int) would treat the count as a string
            // resource id.
            riskNumText.setText(String.valueOf(item.riskCount));

            // The asset folder, JSON file and repeat count are set again on every bind, and
            // playAnimation starts the loop each time the row is bound.
            riskAnim.setImageAssetsFolder("anim_material/main_risk/");
            riskAnim.setAnimation("main_risk.json");
            riskAnim.setRepeatCount(Animation.INFINITE);
            riskAnim.setVisibility(View.VISIBLE);
            riskAnim.playAnimation();
        }
    }
}

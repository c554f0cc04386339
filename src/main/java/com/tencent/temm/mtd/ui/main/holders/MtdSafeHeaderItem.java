/*
 * Header row shown when a scan finds no risks. The model holds a click listener, which
 * MainPresenter supplies as a ScanClickListener. Its holder plays a looping Lottie safe animation
 * and forwards clicks on the scan button to the listener of the item currently bound.
 */
package com.tencent.temm.mtd.ui.main.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;

import res.ResId;
import res.ResLayout;

import viewholder.ViewHolderSpec;

/**
 * 未检测到风险头部数据动画
 */

public class MtdSafeHeaderItem implements ViewHolderSpec {

    /**
     * May be null; onClick then ignores the tap.
     */
    public View.OnClickListener clickListener;

    public MtdSafeHeaderItem(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return MtdSafeHeaderViewHolder.class;
    }

    @Override
    public int getViewType() {
        // Must differ from the view types of the risk, scanning and category rows.
        return 524288;
    }

    public static class MtdSafeHeaderViewHolder extends BaseViewHolder
            implements View.OnClickListener {

        public View scanButtonLayout;
        public LottieAnimationView safeAnim; // 安全动画

        public MtdSafeHeaderViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_main_safe_header, parent, false));

            scanButtonLayout = itemView.findViewById(ResId.main_scan_btn_layout);
            // Set once per holder. The holder then delegates to whichever item is bound, so a
            // recycled holder uses the latest item's listener.
            scanButtonLayout.setOnClickListener(this);

            safeAnim = itemView.findViewById(ResId.main_header_safe_anim);
        }

        @Override
        public void bind(int dataSource, int position, @NonNull ViewHolderSpec rawItem) {
            this.item = (MtdSafeHeaderItem) rawItem;
            // The animation is reconfigured and restarted on every bind.
            safeAnim.setImageAssetsFolder("anim_material/main_safe/");
            safeAnim.setAnimation("main_safe.json");

            safeAnim.setRepeatCount(Animation.INFINITE);
            safeAnim.playAnimation();
            safeAnim.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Checks that the click came from the scan button, that an item has been bound and
            // that it has a listener before forwarding the click.
            if (v == scanButtonLayout&&item!=null&&((MtdSafeHeaderItem) item).clickListener!=null) {
                ((MtdSafeHeaderItem) item).clickListener.onClick(v);
            }
        }

    }
}

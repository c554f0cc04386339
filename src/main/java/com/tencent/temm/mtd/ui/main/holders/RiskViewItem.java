/*
 * Turns one RiskInfo into a list row. The item reports a view type and a holder class.
 * RiskViewHolder inflates the row and, in bind, fills the icon, title, description and advice. It
 * shows an action button only when the risk has both a solve handler and button text, and a click
 * passes the button's context to that handler. The network and system controllers both build these
 * items from sorted scan results.
 */
package com.tencent.temm.mtd.ui.main.holders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import risk.info.RiskInfo;

import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;

import res.ResId;
import res.ResLayout;

import viewholder.ViewHolderSpec;

/**
 * 风险的ViewItem
 */
public class RiskViewItem implements ViewHolderSpec {

  /**
   * Read by bind and onClick, and bind uses it without a null check, so it must be set before the
   * item is bound.
   */
  public RiskInfo riskInfo;

  @Override
  public int getViewType() {
    // One of three distinct view-type constants in these files (131072, 33554432, 16777216), each
    // returned alongside its own holder class.
    return 131072;
  }

  @Override
  public Class<? extends BaseViewHolder> getViewHolderClass() {
    return RiskViewHolder.class;
  }

  public static class RiskViewHolder extends BaseViewHolder implements View.OnClickListener {

    public ImageView icon;
    public TextView riskName;
    public TextView riskDesc;
    public TextView solveSuggestion;
    public Button actionButton;

    public RiskViewHolder(@NonNull ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_main_risk_item, parent, false));
      icon = itemView.findViewById(ResId.app_risk_item_ic);
      riskName = itemView.findViewById(ResId.app_risk_item_risk_name);
      riskDesc = itemView.findViewById(ResId.app_risk_item_risk_desc);
      solveSuggestion = itemView.findViewById(ResId.app_risk_item_solve_suggestion);
      actionButton = itemView.findViewById(ResId.app_risk_item_btn);
    }

    @Override
    public void bind(int position, int offset, ViewHolderSpec item) {
      RiskViewItem viewItem = (RiskViewItem) item;
      this.item = viewItem;

      RiskInfo riskInfo = viewItem.riskInfo;
      int iconRes = riskInfo.iconRes;
      // Holders are reused, so a zero or negative resource id clears the image rather than leaving
      // the previous row's icon in place.
      if (iconRes > 0) {
        icon.setImageResource(iconRes);
      } else {
        icon.setImageDrawable(null);
      }

      riskName.setText(riskInfo.info);
      riskDesc.setText(riskInfo.desc);
      solveSuggestion.setText(riskInfo.advice);
      // Both a handler and non-empty text are required; for example, a risk that has a handler but
      // an empty buttonText gets no button.
      if (riskInfo.riskSolveWay != null && !TextUtils.isEmpty(riskInfo.buttonText)) {
        actionButton.setText(riskInfo.buttonText);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.VISIBLE);
      } else {
        actionButton.setVisibility(View.GONE);
      }
    }

    @Override
    public void onClick(View view) {
      // bind stores the current item, so this reads the row now shown; the null check repeats the
      // condition under which bind made the button visible.
      if (view == actionButton) {
        RiskViewItem ms = (RiskViewItem) item;
        if (ms.riskInfo.riskSolveWay != null) {
          ms.riskInfo.riskSolveWay.solve(view.getContext());
        }
      }
    }
  }
}

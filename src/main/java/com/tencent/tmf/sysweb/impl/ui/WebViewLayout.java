/*
 * Lays the page-load indicator along the top of the web view's container. It returns the
 * IndicatorController that drives the indicator, built around either the custom view or the
 * built-in progress bar.
 */
package com.tencent.tmf.sysweb.impl.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.tmf.sysweb.api.ui.AbsIndicatorView;

import app.res.ResourceIds;
import indicator.IndicatorController;

/**
 * Holds the web view, with the page-load indicator along its top edge.
 */
public class WebViewLayout extends FrameLayout {

    public WebViewLayout(Context context) {
        super(context);
    }

    /**
     * Adds the indicator: customView when given, else a progress bar in color, height pixels high
     * (3dp when height is not positive).
     */
    public IndicatorController a(AbsIndicatorView customView, int color, int height) {
        if (customView != null) {
            addView(customView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            // Only one of the two views goes to the controller; the other is passed as null.
            return new IndicatorController(null, customView);
        }
        // The horizontal style gives a determinate bar, and a max of 100 lets progress run from 0
        // to 100.
        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(ResourceIds.web_progressbar_id);
        bar.setMax(100);
        bar.setProgressTintList(ColorStateList.valueOf(color));
        // A positive height is used as pixels as given. Otherwise 3dp is converted, giving for
        // example 9 px at a display density of 3.0.
        int px = height > 0 ? height
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, px, Gravity.TOP));
        return new IndicatorController(bar, null);
    }
}

/*
 * FrameLayout base for a custom load indicator, so it can hold child views while also implementing
 * the indicator calls.
 */
package com.tencent.tmf.sysweb.api.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.tmf.sysweb.api.controller.IIndicator;

/**
 * Base of a custom page-load indicator (IndicatorBuilder.setCustomIndicator).
 */
public abstract class AbsIndicatorView extends FrameLayout implements IIndicator {

    public AbsIndicatorView(Context context) {
        super(context);
    }
}

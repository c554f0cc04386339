/*
 * Indicator step reached from UIBuilder.enableIndicator or disableIndicator. Each method writes
 * indicator settings into the shared Builder and returns the same UIBuilder so the chain goes on.
 */
package com.tencent.tmf.sysweb.api.builder;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.tencent.tmf.sysweb.api.ui.AbsIndicatorView;

public class IndicatorBuilder {

    private UIBuilder uibuilder;
    private Builder builder;

    public IndicatorBuilder(UIBuilder uibuilder, Builder builder) {
        this.uibuilder = uibuilder;
        this.builder = builder;
    }

    /**
     * Changes nothing, leaving a white colour, height 0 and no string colour.
     */
    public UIBuilder defaultIndicator() {
        return this.uibuilder;
    }

    public UIBuilder setCustomIndicator(@NonNull AbsIndicatorView view) {
        this.builder.indicatorView = view;
        return this.uibuilder;
    }

    public UIBuilder defaultIndicator(@ColorInt int color) {
        this.builder.indicatorColor = color;
        return this.uibuilder;
    }

    public UIBuilder defaultIndicator(@ColorInt int color, int height) {
        this.builder.indicatorColor = color;
        this.builder.indicatorHeight = height;
        return this.uibuilder;
    }

    /**
     * Only the string field is set; a colour int set earlier stays, and both are passed on to the
     * layout.
     */
    public UIBuilder defaultIndicator(@NonNull String color) {
        this.builder.indicatorColorStr = color;
        return this.uibuilder;
    }

    public UIBuilder defaultIndicator(@NonNull String color, int height) {
        this.builder.indicatorColorStr = color;
        this.builder.indicatorHeight = height;
        return this.uibuilder;
    }

}

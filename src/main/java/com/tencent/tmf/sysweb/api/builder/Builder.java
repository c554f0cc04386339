/*
 * First stage of the chain: stores the context weakly. Each setWebViewContainer overload records
 * the container, its layout params and, optionally, a child index, then returns a new UIBuilder
 * over this same Builder.
 */
package com.tencent.tmf.sysweb.api.builder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class Builder extends AbsBuilder<UIBuilder> {

    public Builder(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
    }

    @Override
    public UIBuilder setWebViewContainer(@NonNull ViewGroup vp) {
        this.viewGroup = vp;
        // -1 is MATCH_PARENT, so without caller params the web content fills the container in both
        // directions.
        this.layoutParams = new ViewGroup.LayoutParams(-1, -1);

        return new UIBuilder(this);
    }

    @Override
    public UIBuilder setWebViewContainer(@NonNull ViewGroup vp, @NonNull int index) {
        this.viewGroup = vp;
        this.layoutParams = new ViewGroup.LayoutParams(-1, -1);
        this.childViewIndex = index;

        return new UIBuilder(this);
    }

    @Override
    public UIBuilder setWebViewContainer(@NonNull ViewGroup vp, @NonNull ViewGroup.LayoutParams layoutParams) {
        this.viewGroup = vp;
        // The caller's params are used as given; childViewIndex keeps its earlier value, which is
        // 0 on a fresh builder.
        this.layoutParams = layoutParams;

        return new UIBuilder(this);
    }

    @Override
    public UIBuilder setWebViewContainer(@NonNull ViewGroup vp, @NonNull ViewGroup.LayoutParams layoutParams, int index) {
        this.viewGroup = vp;
        this.layoutParams = layoutParams;
        this.childViewIndex = index;

        return new UIBuilder(this);
    }


}

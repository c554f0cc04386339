/*
 * Holds display settings in public mutable fields: colour and icon resource ids, two style codes,
 * menu and share switches, and a watermark text. Each resource field starts from a fixed default
 * resource, and showMenu and showShare start false.
 */
package com.tencent.uem.h5container.api;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import h5lib.ColorRes2;
import h5lib.DrawableRes2;
import h5lib.StringRes2;

import java.lang.ref.WeakReference;

public class Builder {

    public WeakReference<Context> contextRef;
    @ColorRes
    public int toolbarColor = ColorRes2.color_toolbar_bg;
    @DrawableRes
    public int closeIcon = DrawableRes2.ic_close_dark;
    public int titleStyle = 0;
    @DrawableRes
    public int moreIcon = DrawableRes2.ic_more_dark;
    public boolean showMenu;
    public boolean showShare;
    @ColorRes
    public int bottomBarColor = ColorRes2.color_bottom_bar;
    public int bottomBarStyle = 0;
    @DrawableRes
    public int backIcon = DrawableRes2.icon_back;
    @DrawableRes
    public int forwardIcon = DrawableRes2.icon_forward;
    @ColorRes
    public int indicatorColor = ColorRes2.color_indicator;
    public String watermark;


    public Builder(Context context) {
        contextRef = new WeakReference<>(context);
        // The Context must be non-null and still reachable here, because the default watermark is
        // read from its resources at once and a null from get() would throw.
        watermark = contextRef.get().getResources().getString(StringRes2.default_watermark);
    }
}

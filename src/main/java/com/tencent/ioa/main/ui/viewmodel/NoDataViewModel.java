/*
 * Holds the four values the no-data view reads. All are final and set once by the constructor. Any
 * of them may be null, since nothing checks them.
 */
package com.tencent.ioa.main.ui.viewmodel;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.lifecycle.ViewModel;

/**
 * What the no-data view shows: a title, a hint, an optional icon and an optional click action.
 */
public class NoDataViewModel extends ViewModel {
    public final String title;
    public final String hint;
    public final Drawable icon;
    public final View.OnClickListener clickListener;

    /**
     * Parameters are taken in display order: title, hint, icon, then click action.
     */
    public NoDataViewModel(String title, String hint, Drawable icon, View.OnClickListener clickListener) {
        this.title = title;
        this.hint = hint;
        this.icon = icon;
        this.clickListener = clickListener;
    }
}

/*
 * Holds the three values the title bar reads, all final and set once by the constructor. A null
 * icon or listener is stored as given, with no check.
 */
package com.tencent.temm.basemodule.ui.viewmodel;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.lifecycle.ViewModel;

/**
 * What a title bar shows: the title and the back button with its action.
 */
public class TitleBarViewModel extends ViewModel {
    public final String title;
    public final Drawable backIcon;
    public final View.OnClickListener backListener;

    public TitleBarViewModel(String title, Drawable backIcon, View.OnClickListener backListener) {
        this.title = title;
        this.backIcon = backIcon;
        this.backListener = backListener;
    }
}

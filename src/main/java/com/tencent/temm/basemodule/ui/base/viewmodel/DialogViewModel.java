/*
 * A mutable holder with no logic. The layout reads these fields to fill and hide its views. Every
 * field starts null until the caller sets it.
 */
package com.tencent.temm.basemodule.ui.base.viewmodel;

import android.view.View;

/**
 * What a simple dialog (dialog_simple) shows: an empty text hides its view, and the button row
 * hides only when both button texts are empty.
 */
public class DialogViewModel {
    public String title;
    public String text;
    public String cancelText;
    public String confirmText;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;
}

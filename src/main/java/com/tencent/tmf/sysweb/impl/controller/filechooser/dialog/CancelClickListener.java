/*
 * Dismisses the held CustomDialog on any click; CustomDialog uses it as its default cancel-button
 * listener.
 */
package com.tencent.tmf.sysweb.impl.controller.filechooser.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final BottomDialog.CustomDialog dialog;
    public CancelClickListener(BottomDialog.CustomDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

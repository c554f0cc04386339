/*
 * Shows a watermark on an Activity: a default one, one built from a string, or a given View.
 */
package com.tencent.tmf.sysweb.api.controller;

import android.app.Activity;
import android.view.View;

public interface IWaterMarkController {
    void show(Activity activity);

    void show(Activity activity, String markStr);

    void show(Activity activity, View markView);
}

/*
 * Shows or hides the error view, reports its state, shows the web view and exposes the
 * IndicatorController.
 */
package com.tencent.tmf.sysweb.api.controller;

import indicator.IndicatorController;

public interface IUIController {
    void showErrorView();

    void hideErrorView();

    boolean isShowingErrorView();

    IndicatorController getIndicatorController();

    void showWebView();
}

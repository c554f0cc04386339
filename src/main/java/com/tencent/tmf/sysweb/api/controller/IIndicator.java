/*
 * Progress indicator contract for a web page: show, hide, set or reset progress, and supply its
 * LinearLayout layout parameters.
 */
package com.tencent.tmf.sysweb.api.controller;

import android.widget.LinearLayout;

/**
 * 进度条控制器
 */
public interface IIndicator {

    /**
     * 进度条的展示与隐藏，具体见webview生命周期
     */
    void show();

    void hide();

    /**
     * 用户也可以设置进度条
     */
    void setProgress(int progress);

    /**
     * @return 获取进度条的参数
     */
    LinearLayout.LayoutParams getIndicatorLayoutParams();

    void reset();

}

package com.tencent.tmf.sysweb.api.controller;

/**
 * web页面右上角弹框控制器
 */
public interface IOptionMenuController {

    /**
     * 隐藏右上角弹框
     */
    boolean hideOptionMenu();

    /**
     * 显示右上角弹框
     */
    boolean showOptionMenu();
}

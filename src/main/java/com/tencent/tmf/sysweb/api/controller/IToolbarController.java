package com.tencent.tmf.sysweb.api.controller;

/**
 * 顶部工具栏控制器
 */
public interface IToolbarController {

    /**
     * 设置标题
     *
     * @param title 标题
     * @param url   页面地址
     */
    void setTitle(String title, String url);
}

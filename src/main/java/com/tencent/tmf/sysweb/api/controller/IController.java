package com.tencent.tmf.sysweb.api.controller;

import com.tencent.tmf.sysweb.api.lifecircle.ILifeCycle;

/**
 * 系统控制器顶级接口
 */
public interface IController extends ILifeCycle {

}

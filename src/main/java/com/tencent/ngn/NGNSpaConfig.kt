package com.tencent.ngn

/**
 * SPA组件配置，NGNCore.init(c, spa) 与 updateSpaConfig 的参数
 */
class NGNSpaConfig

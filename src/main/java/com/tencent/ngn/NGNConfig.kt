package com.tencent.ngn

/**
 * 隧道配置，由 NGNCore.start 保存，供引擎回调读取
 * @param appId 应用标识，为空时引擎使用 "com.tencent.ngn"
 * @param userName 用户名
 * @param dnsTimeout DNS 超时时间
 * @param withThemis 是否启用内网（Themis）
 * @param cidrs 路由下发的 CIDR 列表
 */
class NGNConfig(
    var appId: String? = null,
    var userName: String? = null,
    var dnsTimeout: Long = 0L,
    var withThemis: Boolean = false,
    var cidrs: List<String>? = null,
)

/*
 * Mutable SM-SSL settings: the strings start empty and skipVerify starts false. skipVerify(skip)
 * returns the same object, so setter calls can chain.
 */
package com.tencent.ngn

/**
 * SM-SSL配置，NGNCore.enableSMSSL 的参数
 */
class NGNSMSSLConfig {
    var skipVerify: Boolean = false
    var caFilePath: String = ""
    var sigPairFilePath: String = ""
    var sigPairKey: String = ""
    var encPairFilePath: String = ""
    var encPairKey: String = ""

    /**
     * 设置是否跳过证书校验
     */
    fun skipVerify(skip: Boolean): NGNSMSSLConfig {
        skipVerify = skip
        return this
    }
}

package com.tencent.ngn

import androidx.annotation.WorkerThread

interface NGNBridge {

    /**
     * Go层日志数据回调
     */
    fun goLog(data: ByteArray): Long

    /**
     * 请求新票据
     *
     * @param appId APP的appId
     * @param currentTicket 当前APP的票据
     * @param currentToken 当前APP的核心票据
     * @param respAction siga服务器返回的action
     * @param cookie siga服务器返回的cookie
     * @param respCode 回源返回错误码
     * @param respMsg 回源返回错误信息
     * @param ticketReq 票据请求信息
     * @return JSON格式的字符串
     */
    @WorkerThread
    fun requestTicket(
        appId: String,
        currentTicket: String,
        currentToken: String,
        respAction: Int,
        cookie: String,
        respCode: Int,
        respMsg: String,
        ticketReq: String,
    ): String

    /**
     * APP处理siga返回的action
     * @param ticket 当前APP的票据
     * @param action siga返回的action
     * @param cookie siga返回的cookie
     */
    fun doTicketRespAction(ticket: String, action: String, cookie: String)

    /**
     * 核心网票据清除
     * @param ticket 待清除的票据
     * @param clearAction siga返回的清理票据配置
     * @param respCode 回源返回错误码
     * @param respMsg 回源返回错误信息
     * @return 是否需要中断请求
     */
    fun clearTicket(ticket: String, clearAction: String, respCode: Int, respMsg: String): Boolean

    /**
     * 核心网票据更新成功
     * @param ticket 更新成功的票据
     */
    fun onTicketRespSuccess(ticket: String)

    /**
     * 核心网票据更新失败
     * @param curTicket 更新失败的旧票据
     * @param respCode 回源返回错误码
     */
    fun onTicketRespError(curTicket: String, respCode: Long)

    /**
     * sessionKey回调
     * @param param sessionKey相关参数
     */
    fun onSessionKey(param: String)

    /**
     * ngn引擎错误通知
     * @param code 错误码
     * @param msg 错误信息
     */
    fun onNgnError(code: Int, msg: String)

    /**
     * ngn日志上报
     * @param data 待上报的日志数据
     */
    fun reportNgnLog(data: String)

    /**
     * 网络诊断回调
     * @param param 诊断数据
     */
    fun onDiagnose(param: String)

    /**
     * 是否中断票据请求
     * @param respAction siga返回的action
     */
    fun checkBreakTicket(respAction: String): Boolean

    /**
     * host域名解析接口
     * @param host 需要解析的域名
     * @param port 端口
     * @param timeout 超时时间
     */
    fun lookupHost(host: String, port: Int, timeout: Long): String

    /**
     * ngn日志接口
     * @param tag Log日志中的TAG
     * @param content Log日志中的Content信息
     */
    fun kotlinLog(tag: String, content: String)
}

/*
 * NGNCore is the single entry point through which the app drives the networking engine. Almost
 * every call either writes into the shared NgnGlobals object or forwards to the vpn.Vpn, Spa, Ioa
 * or Diagnosis bindings. init must run before start, because start checks the hasInit flag and
 * otherwise publishes State.Failed. start then saves the config and a weakly held bridge into
 * NgnGlobals and asks NgnGlobals to start the engine. stop, setPolicies and requestDnsServer do
 * not act on the engine directly; they send broadcasts limited to the app's own package, so they
 * need a current context.
 */
package com.tencent.ngn

import app.ngn.NgnGlobals

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.annotation.UiThread

import vpn.helpers.VpnCallbackHandler

import ioa.Ioa

import java.io.File
import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

import spa.Spa

import util.NgnEnvironment

object NGNCore {

    /**
     * Only init(c) sets this flag, and nothing in this object clears it. Because start reads it,
     * calling start without a prior init always ends in State.Failed.
     */
    internal var hasInit = false

    /**
     * 获取当前引擎状态
     */
    @JvmStatic
    fun currentState(): State {
        return NgnGlobals.state
    }

    /**
     * 查询路由下发的CIDR信息
     */
    @JvmStatic
    fun getRouteIps(): List<String>? {
        // Returns null until start has stored a config in NgnGlobals, or when that config carries
        // no CIDR list.
        return NgnGlobals.config?.cidrs
    }

    /**
     * 初始化当前网络SDK，启动前必须调用
     * @param c 上下文
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun init(c: Context) {
        // The application context is stored instead of the passed one, so the global reference
        // cannot keep an Activity alive.
        NgnGlobals.appContext = c.applicationContext
        hasInit = true
        // android.icu exists only from API 24, so older devices never pass a time zone to vpn.Vpn.
        // rawOffset is in milliseconds and ignores daylight saving: for example, 28800000 ms
        // becomes 28800 seconds, which is sent together with the zone id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val now: android.icu.util.Calendar = android.icu.util.GregorianCalendar.getInstance()
            val tz: android.icu.util.TimeZone = now.getTimeZone()
            val secondsOfTimezone = tz.rawOffset / 1000

            val now2: android.icu.util.Calendar = android.icu.util.GregorianCalendar.getInstance()
            val tz2: android.icu.util.TimeZone = now2.getTimeZone()

            vpn.Vpn.setTimeZoneLocation(tz2.id, secondsOfTimezone)
        }

    }

    /**
     * 网络SDK的状态
     */
    enum class State(val canStop: Boolean = false) {
        // 空闲
        Idle,

        // 正在启动网络组件
        Connecting(true),

        // 连接已建立
        Connected(true),

        // 启动失败或中断
        Failed,

        // 正在停止网络组件
        Stopping,

        // 网络组件已停止
        Stopped,
    }

    enum class PermissionState {
        Request,
        Granted,
        Canceled,
    }

    interface PermissionStateListener {
        /**
         * VPN权限状态回调
         */
        fun onPermissionStateChanged(state: PermissionState)
    }

    @JvmStatic
    fun registerPermissionStateListener(listener: NGNCore.PermissionStateListener) {
        // The contains check stops a listener from being added twice, so each registered listener
        // appears once in the list. Unregistering a listener that was never added does nothing.
        if (!NgnGlobals.permissionListeners.contains(listener)) {
            NgnGlobals.permissionListeners.add(listener)
        }
    }

    @JvmStatic
    fun unRegisterPermissionStateListener(listener: NGNCore.PermissionStateListener) {
        if (NgnGlobals.permissionListeners.contains(listener)) {
            NgnGlobals.permissionListeners.remove(listener)
        }
    }

    interface StateListener {
        /**
         * 引擎状态回调
         */
        @UiThread
        fun onStateChanged(state: State)
    }

    /**
     * 注册引擎状态监听器
     * @param lister 监听器
     */
    @JvmStatic
    fun registerStateListener(lister: NGNCore.StateListener) {
        // This follows the same no-duplicate rule as the permission listeners, but uses the
        // separate stateListeners list in NgnGlobals.
        if (!NgnGlobals.stateListeners.contains(lister)) {
            NgnGlobals.stateListeners.add(lister)
        }
    }

    /**
     * 反注册引擎状态监听器
     * @param lister 注册时使用的状态监听器
     */
    @JvmStatic
    fun unRegisterStateListener(lister: NGNCore.StateListener) {
        if (NgnGlobals.stateListeners.contains(lister)) {
            NgnGlobals.stateListeners.remove(lister)
        }
    }

    /**
     * 设置设备名称
     * @param deviceName 设备名称
     */
    @JvmStatic
    fun setDeviceName(deviceName: String) {
        NgnGlobals.deviceName = deviceName
    }

    /**
     * 设置设备产品型号
     * @param deviceModel 设备型号
     */
    @JvmStatic
    fun setDeviceModel(deviceModel: String) {
        NgnGlobals.deviceModel = deviceModel
    }

    /**
     * 设置设备系统版本
     * @param systemVersion 设备的操作系统版本，如 7.0
     */
    @JvmStatic
    fun setSystemVersion(systemVersion: String) {
        NgnGlobals.systemVersion = systemVersion
    }

    /**
     * 设置设备ID，同时传给SPA组件
     * @param deviceID 设备ID
     */
    @JvmStatic
    fun setDeviceID(deviceID: String) {
        // Spa receives the device ID before NgnGlobals stores it, so both keep the same value.
        Spa.setDeviceID(deviceID)
        NgnGlobals.deviceId = deviceID
    }

    @JvmStatic
    fun setInnerNet(innerNet: Boolean) {
        NgnGlobals.innerNet = innerNet
    }

    @JvmStatic
    fun updateSpaConfig(spa: NGNSpaConfig) {}

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun init(c: Context, spa: NGNSpaConfig) {
        // This first runs the plain init, which sets the context, the hasInit flag and the time
        // zone. It then sets up logging through a VpnCallbackHandler built with null.
        init(c)
        vpn.Vpn.initLog(VpnCallbackHandler(null))
    }

    /*** 默认的DNS服务器地址 */
    @JvmStatic
    val defaultDNS: String
        get() = vpn.Vpn.defaultDNS()


    /**
     * 获取 Fake IP
     */
    @JvmStatic
    fun getFakeIp(): String? {
        return NgnEnvironment.fakeIp()
    }

    /**
     * DNS上游服务器信息
     */
    @JvmStatic
    val dnsUpstreamServerInfo: String
        get() = vpn.Vpn.getDNSUpStreamServer()

    /*** 关闭SM-SSL */
    @JvmStatic
    fun disableSMSSL() {
        vpn.Vpn.disableSMSSL()
    }

    /**
     * 通过广播通知VPN服务请求DNS服务器
     */
    fun requestDnsServer() {
        // There must be a current context, or the !! throws a NullPointerException. setPackage
        // limits the L4DNS broadcast to receivers inside this app's own package.
        NgnGlobals.currentContext()!!.sendBroadcast(
            Intent("com.tencent.ngn.L4DNS").setPackage(
                NgnGlobals.currentContext()!!.packageName
            )
        )
    }

    @JvmStatic
    fun setIoaAuthInfo(info: String) {
        Ioa.setAuthInfo(info)
    }

    @JvmStatic
    fun setIoaEnvInfo(info: String) {
        Ioa.setEnvInfo(info)
    }

    @JvmStatic
    fun setIoaSvrInfo(info: String) {
        Ioa.setSvrInfo(info)
    }

    @JvmStatic
    fun setIoaNetInfo(info: String) {
        Ioa.setNetInfo(info)
    }

    @JvmStatic
    fun setIoaDacInfo(info: String) {
        Ioa.setDacInfo(info)
    }

    @JvmStatic
    fun version(): String {
        return vpn.Vpn.version()
    }

    /**
     * SM-SSL协议的版本信息
     */
    @JvmStatic
    fun smsslVersion(): String {
        return vpn.Vpn.smsslVersion()
    }

    /**
     * SPA组件的日志文件路径
     */
    @JvmStatic
    fun spaLogPath(): String {
        return "${NgnEnvironment.logDirectory()}${File.separator}spa_ext.log"
    }

    /**
     * SPA的版本信息
     */
    @JvmStatic
    fun spaVersion(): String {
        return Spa.version()
    }

    @JvmStatic
    fun generateKeyPair(): String {
        return Spa.generateKeyPair()
    }

    /**
     * SMSSL网络交互接口，发起Https请求
     * @param url url请求链接
     * @param method 请求方法
     * @param headers 请求头部
     * @param body 请求内容
     * @param timeout 超时时间
     * @param longCon 是否使用长连接
     * @param skipVerify 是否跳过证书校验
     * @return JSON格式的返回值
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun sendRequest(
        url: String, method: String, headers: Map<String, Any>,
        body: String, timeout: Long, longCon: Boolean, skipVerify: Boolean
    ): String {
        // Each header is copied into a JSONObject, so the engine receives all headers as a single
        // JSON string. org.json throws JSONException here for a non-finite number value, which is
        // why the method declares that exception.
        val headerJson = JSONObject()
        for ((key, value) in headers) {
            headerJson.put(key, value)
        }
        // smsslHttp takes the method before the url, the reverse of this method's own parameter
        // order.
        return vpn.Vpn.smsslHttp(
            method,
            url,
            body,
            headerJson.toString(),
            timeout,
            longCon,
            skipVerify
        )
    }

    @JvmStatic
    fun setDiagnosticKey(key: String): Boolean {
        return diagnosis.Diagnosis.setDiagnosticKey(key)
    }

    @JvmStatic
    fun pingSvr(svrName: String): String {
        return vpn.Vpn.pingSvr(svrName)
    }

    /**
     * 未实现，固定返回 -1
     */
    @JvmStatic
    fun knock(dstIP: String, port: Int, protocol: String): Int {
        return -1
    }

    /**
     * 获取日志归档；为空时先初始化日志再获取一次
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun getLogArchive(): String {
        // A null or empty archive triggers the fallback: logging is set up, the archive is read a
        // second time, and then vpn.Vpn.stop() is called. This stop happens only on the fallback
        // path.
        var res = vpn.Vpn.getLogArchive()
        if (res == null || res.isEmpty()) {
            vpn.Vpn.initLog(VpnCallbackHandler(null))
            res = vpn.Vpn.getLogArchive()
            vpn.Vpn.stop()
        }
        return res
    }

    @JvmStatic
    fun setClientKeyPair(pubKey: String, privateKey: String) {}

    @JvmStatic
    fun testUdp(): String = "Vpn.testDialUdp()"

    /**
     * 启动网络引擎，未初始化或缺少参数时状态置为 Failed
     * @param config 隧道配置
     * @param bridge 业务回调
     */
    @JvmStatic
    fun start(config: NGNConfig, bridge: NGNBridge) {
        // The bridge is held only through a WeakReference, so the caller must keep its own strong
        // reference. If the bridge is collected before the check below, get() returns null and the
        // state becomes Failed.
        NgnGlobals.bridgeRef = WeakReference<NGNBridge>(bridge)
        NgnGlobals.config = config

        // The inner network setting is applied before the checks, so it takes effect even when the
        // start then fails.
        Ioa.enableInnerNetwork(config.withThemis)
        if (hasInit && NgnGlobals.bridgeRef?.get() != null && NgnGlobals.config != null) {
            NgnGlobals.startEngine()
        } else {
            NgnGlobals.publish(State.Failed)
        }
    }

    /**
     * 开启SM-SSL
     * @param config SM-SSL配置
     */
    @JvmStatic
    fun enableSMSSL(config: NGNSMSSLConfig) {
        vpn.Vpn.enableSMSSL(
            config.skipVerify, config.caFilePath,
            config.sigPairFilePath, config.sigPairKey,
            config.encPairFilePath, config.encPairKey
        )
    }

    /**
     * 启用SPA组件日志
     * @param enable 是否启用SPA组件日志
     */
    @JvmStatic
    fun enableSpaLog(enable: Boolean) {
        Spa.enableLog(enable)
    }

    /**
     * 通过广播通知VPN服务关闭
     */
    @JvmStatic
    fun stop() {
        // This only sends the CLOSE broadcast within the app's own package and does not change the
        // state itself. It needs a current context for the same reason as requestDnsServer.
        NgnGlobals.currentContext()!!.sendBroadcast(
            Intent("com.tencent.ngn.CLOSE").setPackage(NgnGlobals.currentContext()!!.packageName)
        )
    }

    @JvmStatic
    fun isVpnPermissionGranted(): Boolean {
        if (NgnGlobals.currentContext() == null) {
            return false
        }
        // VpnService.prepare returns null once the user has approved this app as a VPN, so a null
        // result means the permission is granted.
        return VpnService.prepare(NgnGlobals.currentContext()) == null
    }

    @JvmStatic
    fun isVpnPermissionGranted(c: Context): Boolean {
        var cc = c
        // The global context, when there is one, is used instead of the argument. c is checked
        // only when NgnGlobals has no current context.
        if (NgnGlobals.currentContext() != null) {
            cc = NgnGlobals.currentContext()!!
        }
        return if (cc == null) {
            false
        } else VpnService.prepare(cc) == null
    }

    @JvmStatic
    fun setPolicies(policy: String) {
        // The policy is written to NgnGlobals before the POLICY broadcast is sent, so the new
        // value is already stored when the broadcast goes out.
        NgnGlobals.policy = policy
        NgnGlobals.currentContext()!!.sendBroadcast(
            Intent("com.tencent.ngn.POLICY")
                .setPackage(NgnGlobals.currentContext()!!.packageName)
        )
    }
}

/*
 * Runs as an Android VpnService driven through NgnController. onStartCommand registers one
 * receiver for the policy, close and L4 DNS actions, marks the state Connecting and launches the
 * start coroutine in the tracker's scope. The EventHandler callbacks then build the TUN interface,
 * apply policies, launch the stop and DNS update coroutines, and tear the interface down. The tun
 * descriptor is the shared state: fetchPolicyVersion sets it, queryEnabled reads it and
 * stopService closes and clears it.
 */
package com.tencent.core

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.ParcelFileDescriptor
import app.log.LogWrapper
import app.ngn.NgnGlobals
import app.utils.AppScope
import app.utils.DefaultUserAgent
import app.vpn.service.NgnController
import app.vpn.service.onStartCommandCoroutine
import app.vpn.service.stopRunnerCoroutine
import app.vpn.service.updateDnsCoroutine
import com.tencent.ngn.NGNCore
import java.net.InetAddress
import kotlinx.coroutines.launch
import vpn.Vpn

/**
 * NGN隧道的VPN服务：建立TUN接口，运行启动、停止和DNS更新协程，接收 com.tencent.ngn.* 广播
 */
class VpnService : android.net.VpnService(), NgnController.EventHandler {

    class Logger {
        fun log(tag: String, msg: String) {
            LogWrapper.info(tag, msg)
        }
    }

    val logger = Logger()
    val stateMachine = NgnController.StateTracker(this)
    var dnsUpstream = ""
    private var tun: ParcelFileDescriptor? = null

    override fun onCreate() {
        super.onCreate()
        // The scope must be set here, before onStartCommand launches coroutines on it.
        stateMachine.scope = AppScope.Main
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The flag lives in NgnController, not in this instance, so repeated start commands
        // register the receiver only once.
        if (!NgnController.receiverRegistered) {
            val filter = IntentFilter()
            filter.addAction("com.tencent.ngn.POLICY")
            filter.addAction("com.tencent.ngn.CLOSE")
            filter.addAction("com.tencent.ngn.L4DNS")
            // RECEIVER_NOT_EXPORTED exists only from API 33, and with it other apps cannot deliver
            // these actions.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(stateMachine.receiver, filter, RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(stateMachine.receiver, filter)
            }
            NgnController.receiverRegistered = true
        }
        stateMachine.updateState(NGNCore.State.Connecting)
        // The job is kept on the tracker. START_NOT_STICKY means the system does not restart a
        // killed service on its own.
        stateMachine.job = stateMachine.scope.launch { onStartCommandCoroutine(this@VpnService) }
        return START_NOT_STICKY
    }

    /**
     * 建立TUN接口（路由为配置下发的CIDR），返回0表示成功
     */
    override fun fetchPolicyVersion(): Int {
        val config = NgnGlobals.config ?: return 1
        return try {
            val builder = Builder().setSession(DefaultUserAgent.appName())
                .addAddress(InetAddress.getByName(Vpn.getAddress()), 32)
            for (cidr in config.cidrs.orEmpty()) {
                val parts = cidr.split("/")
                builder.addRoute(InetAddress.getByName(parts[0]), parts.getOrNull(1)?.toIntOrNull() ?: 32)
            }
            tun = builder.establish()
            val fd = tun ?: return 2
            // Only the raw descriptor number goes to Vpn.start; tun stays here and is closed in
            // stopService.
            Vpn.start(fd.fd.toLong())
            0
        } catch (e: Exception) {
            logger.log("NGNCore", "VpnService establish failed: $e")
            3
        }
    }

    override fun queryEnabled(): Boolean {
        return tun != null && NgnGlobals.config != null
    }

    override fun onPolicy() {
        // With no stored policy the broadcast is ignored.
        val policy = NgnGlobals.policy ?: return
        logger.log("NGNCore", "VpnService apply policy")
        Vpn.setPolicies(policy)
    }

    override fun onClose() {
        // The state moves to Stopping before the stop coroutine runs, which ends in stopService.
        stateMachine.updateState(NGNCore.State.Stopping)
        stateMachine.scope.launch { stopRunnerCoroutine(this@VpnService) }
    }

    override fun onL4Dns() {
        stateMachine.scope.launch { updateDnsCoroutine(this@VpnService, null) }
    }

    /**
     * 关闭TUN接口并结束服务
     */
    override fun stopService() {
        // Clearing tun makes queryEnabled report false afterwards.
        tun?.close()
        tun = null
        Vpn.stop()
        stopSelf()
    }

    override fun onRevoke() {
        // A revoke by the system takes the same path as the close broadcast.
        onClose()
    }
}

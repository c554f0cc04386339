/*
 * Stops the VPN service. It cancels any start job held by the state machine and waits for it, then
 * unregisters the receiver once if the controller flag is set. Last, it stops the service and
 * marks the state Stopped.
 */
package app.vpn.service

import com.tencent.core.VpnService
import com.tencent.ngn.NGNCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * VPN 停止协程（停止逻辑）
 */
suspend fun CoroutineScope.stopRunnerCoroutine(service: NgnController.EventHandler) {
    val coreService = service as VpnService
    coreService.stateMachine.job?.let {
        it.cancel()
        // join suspends until the cancelled job has fully completed, before teardown goes on.
        it.join()
    }

    coroutineScope {
        if (NgnController.receiverRegistered) {
            try {
                coreService.unregisterReceiver(coreService.stateMachine.receiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The flag is cleared even when unregistering throws, so a later stop will not try
            // again.
            NgnController.receiverRegistered = false
        }
    }
    service.stopService()
    coreService.stateMachine.updateState(NGNCore.State.Stopped)
}

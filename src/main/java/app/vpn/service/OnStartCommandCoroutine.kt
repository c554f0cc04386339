/*
 * Runs the VPN start sequence. A nonzero policy-version code marks the state machine Failed and
 * closes the service. Otherwise a task in the shared scope closes the service if it is not
 * enabled, or applies the policy and marks the state Connected.
 */
package app.vpn.service

import app.utils.AppScopes
import com.tencent.core.VpnService
import com.tencent.ngn.NGNCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * VPN 启动协程（onStartCommand 中的协程）
 */
suspend fun CoroutineScope.onStartCommandCoroutine(service: NgnController.EventHandler) {
    // The handler must also be a VpnService; any other type throws a ClassCastException here.
    val coreService = service as VpnService
    try {
        val errorCode = service.fetchPolicyVersion()
        if (errorCode != 0) {
            coreService.stateMachine.updateState(NGNCore.State.Failed)
            service.onClose()
            return
        }

        // This task is not awaited, so the finally block runs as soon as the task is started.
        AppScopes.shared.launch {
            val enabled = service.queryEnabled()
            if (!enabled) {
                service.onClose()
                return@launch
            }
            service.onPolicy()
            coreService.stateMachine.updateState(NGNCore.State.Connected)
        }
    } finally {
        // Runs on every exit path, including the Failed return and any exception.
        coreService.stateMachine.job = null
    }
}

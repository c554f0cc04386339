/*
 * Dispatchers.Default runs on a shared CPU-bound pool. SupervisorJob keeps one failing child from
 * cancelling the rest.
 */
package app.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Application-wide coroutine scope for background work, outliving the coroutine that starts it.
 */
object AppScopes {
    @JvmField
    val shared: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}

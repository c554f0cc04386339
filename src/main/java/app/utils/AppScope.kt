/*
 * Runs coroutines on the main thread by posting each block to a main-looper Handler. SupervisorJob
 * keeps one failed child from cancelling the others.
 */
package app.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Application-wide coroutine scope on the main thread.
 */
object AppScope {
    @JvmField
    val Main: CoroutineScope = CoroutineScope(
        SupervisorJob() + Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()
    )
}

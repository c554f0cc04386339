/*
 * Sends a start command, holding a context and a suspend block, to the network listener's channel.
 */
package app.utils

import kotlinx.coroutines.CoroutineScope

suspend fun NetworkListenerStart(
    context: Any?,
    block: suspend CoroutineScope.() -> Unit
) {
    DefaultNetworkListener.channel.send(StartCommand(context, block))
}

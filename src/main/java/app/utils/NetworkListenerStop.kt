/*
 * Sends a stop command for a context to the network listener's channel.
 */
package app.utils

suspend fun NetworkListenerStop(context: Any?) {
    DefaultNetworkListener.channel.send(StopCommand(context))
}

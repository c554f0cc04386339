/*
 * Gets a user agent by launching a loader in the main scope and waiting for it to reply on a
 * channel.
 */
package app.utils

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

suspend fun UserAgentLoader(userAgentHolder: Ref.ObjectRef<String>) {
        val channel = Channel<String>()
        AppScope.Main.launch {
            UserAgentWebViewLoader(channel)
        }
        // Suspends until the launched loader sends a string, then stores it in the holder.
        userAgentHolder.element = channel.receive()
}

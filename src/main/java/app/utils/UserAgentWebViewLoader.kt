/*
 * Finds a user agent and sends it on the given channel. The WebView's default string is read once
 * and cached in a shared global.
 */
package app.utils

import android.webkit.WebView
import app.ngn.NgnGlobals
import kotlinx.coroutines.channels.Channel

suspend fun UserAgentWebViewLoader(channel: Channel<String>) {
    // Cache the WebView's user agent on first use
    if (NgnGlobals.userAgent.isNullOrEmpty())
        NgnGlobals.userAgent =
            WebView(
                NgnGlobals.getContext()
            ).settings.userAgentString

    // Falls back to the default user agent when the WebView gave an empty or null string.
    val user = if (NgnGlobals.userAgent.isNullOrEmpty()) {
        DefaultUserAgent.userAgent
    } else {
        NgnGlobals.userAgent!!
    }
    channel.send(user)
}

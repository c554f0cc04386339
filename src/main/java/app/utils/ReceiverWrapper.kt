/*
 * Adapts a lambda to BroadcastReceiver. onReceive runs on the main thread by default, so the
 * handler should return quickly.
 */
package app.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * A BroadcastReceiver that hands each broadcast to the given function.
 */
class ReceiverWrapper(private val handler: (Context, Intent) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        handler(context, intent)
    }
}

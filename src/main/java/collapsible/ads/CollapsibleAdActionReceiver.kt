/*
 * Forwards the type and data extras of each "action.CollapsibleCallback" broadcast to the
 * callback. setCallback must run before the first such broadcast, or reading the lateinit callback
 * throws.
 */
package collapsible.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CollapsibleAdActionReceiver : BroadcastReceiver() {
    private lateinit var callback: CollapsibleLoadCallback

    fun setCallback(callback: CollapsibleLoadCallback) {
        this.callback = callback
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == "action.CollapsibleCallback") {
            // A broadcast with no type is ignored.
            val type = intent.getStringExtra("type") ?: return
            callback.sendEvent(type, intent.getStringExtra("data"))
        }
    }
}

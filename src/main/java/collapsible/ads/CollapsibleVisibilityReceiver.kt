/*
 * Relays pause and resume broadcasts to one ad's load callback, acting only on broadcasts whose
 * placement equals the one it was given.
 */
package collapsible.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CollapsibleVisibilityReceiver : BroadcastReceiver() {
    private lateinit var callback: CollapsibleLoadCallback
    private lateinit var placement: String

    fun setCallback(callback: CollapsibleLoadCallback) {
        this.callback = callback
    }

    fun setPlacement(placement: String) {
        this.placement = placement
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == "action.CollapsibleVisibilityAction") {
            val placement = intent.getStringExtra("placement")
            // setPlacement must run before any visibility broadcast arrives, and setCallback
            // before any matching one, because reading an unset lateinit field throws; a missing
            // placement extra never matches, and unknown types do nothing.
            if (placement.equals(this.placement)) {
                when (intent.getStringExtra("type")) {
                    "pauseCollapsibleAdLoad" -> {
                        callback.pause()
                    }
                    "resumeCollapsibleAdLoad" -> {
                        callback.resume()
                    }
                }
            }
        }
    }
}

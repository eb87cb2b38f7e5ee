// Stand-in for the ad SDK's banner; the ad service is not rebuilt. A load shows a plain grey
// placeholder and tells the listener, failing only for a blank ad unit.
package ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class BannerAdView(context: Context, val adUnitId: String) : FrameLayout(context) {
    /** Told when a load ends, with the error or null. */
    var listener: ((error: String?) -> Unit)? = null
    var isPaused = false
        private set

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isBlank()) {
                listener?.invoke("Invalid ad unit")
            } else {
                setBackgroundColor(Color.LTGRAY)
                listener?.invoke(null)
            }
        }
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun destroy() {
        listener = null
    }
}

/*
 * Hosts a BannerAdView as a Flutter platform view for one placement and ad unit, both taken from
 * the creation parameters and blank when absent. On creation it registers a receiver so that pause
 * and resume broadcasts for its placement reach the banner. It then starts a load and rebroadcasts
 * the outcome inside the app, as onAdLoaded with the placement or onAdFailedToLoad with the error.
 * dispose unregisters the receiver and destroys the banner, which drops the load listener.
 */
package collapsible.ads

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import ads.BannerAdView
import io.flutter.plugin.platform.PlatformView

class CollapsibleAdView(
    private val context: Context,
    viewId: Int,
    creationParams: Map<String?, Any?>?
) : PlatformView {
    private val placement = creationParams?.get("placement") as String? ?: ""
    private val banner = BannerAdView(context, creationParams?.get("adUnitId") as String? ?: "")
    private val visibilityReceiver = CollapsibleVisibilityReceiver()

    init {
        // The plug-in's pause and resume broadcasts reach this view only for its own placement.
        visibilityReceiver.setPlacement(placement)
        visibilityReceiver.setCallback(object : CollapsibleLoadCallback() {
            override fun pause() = banner.pause()
            override fun resume() = banner.resume()
        })
        val filter = IntentFilter("action.CollapsibleVisibilityAction")
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from reaching the
        // receiver; older versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(visibilityReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(visibilityReceiver, filter)
        }
        banner.listener = { error ->
            if (error == null) sendEvent("onAdLoaded", placement) else sendEvent("onAdFailedToLoad", error)
        }
        banner.loadAd()
    }

    /** Ad events go to the plug-in's CollapsibleAdActionReceiver, inside this app only. */
    private fun sendEvent(type: String, data: String) {
        val i = Intent("action.CollapsibleCallback")
        i.setPackage(context.packageName)
        i.putExtra("type", type)
        i.putExtra("data", data)
        context.sendBroadcast(i)
    }

    override fun getView(): View = banner

    override fun dispose() {
        context.unregisterReceiver(visibilityReceiver)
        banner.destroy()
    }
}

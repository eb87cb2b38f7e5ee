/*
 * Tests the collapsible ads plug-in through a FlutterEngine whose messenger is called directly in
 * place of Dart. JUnit builds a new instance for each test, so each test attaches a fresh plug-in,
 * makes banners through the "sky_collapsible_ads" factory, and checks the method channel, the
 * event channel and pause and resume routing. Ad loads and broadcasts are queued on the main
 * looper, so deliver must run before asserting their effects.
 */
package collapsible.ads

import ads.BannerAdView
import android.os.Build
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollapsibleAdsPluginTest {
    private val context = RuntimeEnvironment.getApplication()
    private val engine = FlutterEngine(context)
    private val binding = FlutterPlugin.FlutterPluginBinding(context, engine)
    private val messenger = engine.dartExecutor.binaryMessenger
    private val plugin = CollapsibleAdsPlugin().apply { onAttachedToEngine(binding) }
    private val events = mutableListOf<Any?>()

    private fun call(method: String, arguments: Any? = null) = messenger.invokeMethod("sky_ads", method, arguments)

    private fun banner(placement: String): BannerAdView {
        // getValue throws if attaching registered no factory under this name.
        val factory = engine.platformViewsController.registry.factories.getValue("sky_collapsible_ads")
        val view = factory.create(context, 1, mapOf("placement" to placement, "adUnitId" to "unit-$placement"))
        return (view as CollapsibleAdView).getView() as BannerAdView
    }

    private fun deliver() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Robolectric lists the receivers registered on the application context, and identity picks
     * out the plug-in's own receiver.
     */
    private fun actionReceiverRegistered() =
        shadowOf(context).registeredReceivers.any { it.broadcastReceiver === plugin.collapsibleAdActionReceiver }

    @Test
    fun attachRegistersTheChannelsAndDetachUndoesThem() {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion").value)
        // A method the plug-in does not handle answers notImplemented instead of a value.
        assertTrue(call("showInterstitial").notImplemented)
        messenger.listen("collapsible_event_callback") { events += it }
        assertTrue(actionReceiverRegistered())
        plugin.onDetachedFromEngine(binding)
        // After detach the channel has no handler, so the messenger itself answers notImplemented.
        assertTrue(call("getPlatformVersion").notImplemented)
        assertFalse(actionReceiverRegistered())
    }

    @Test
    fun adEventsReachTheListenerUntilCancel() {
        messenger.listen("collapsible_event_callback") { events += it }
        banner("home")
        deliver()
        assertEquals(listOf(mapOf("type" to "onAdLoaded", "data" to "home")), events)
        // After cancel, the second banner's onAdLoaded must not reach the old sink, so the count
        // stays at one.
        messenger.cancel("collapsible_event_callback")
        banner("settings")
        deliver()
        assertEquals(1, events.size)
        plugin.onDetachedFromEngine(binding)
    }

    @Test
    fun pauseAndResumeReachOnlyTheirPlacement() {
        val home = banner("home")
        val settings = banner("settings")
        assertEquals("unit-home", home.adUnitId)
        // replied shows the handler answered at once, but the pause travels as a broadcast, so
        // deliver must run before isPaused changes.
        assertTrue(call("pauseCollapsibleAdLoad", mapOf("placement" to "home")).replied)
        deliver()
        assertTrue(home.isPaused)
        assertFalse(settings.isPaused)
        assertTrue(call("resumeCollapsibleAdLoad", mapOf("placement" to "home")).replied)
        deliver()
        assertFalse(home.isPaused)
    }
}

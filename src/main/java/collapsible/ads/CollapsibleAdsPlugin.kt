/*
 * Connects Dart to native collapsible ads through three channels: a method channel that turns
 * pause and resume calls into app-scoped broadcasts, a platform view registration for the ad view
 * factory, and an event channel that forwards ad callback broadcasts to Dart. A single
 * CollapsibleAdActionReceiver is registered while a Dart listener exists and is unregistered on
 * cancel or detach. CollapsibleVisibilityReceiver instances pick up the pause and resume
 * broadcasts and filter them by placement.
 */
package collapsible.ads

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class CollapsibleAdsPlugin : FlutterPlugin, MethodCallHandler {

    private lateinit var channel: MethodChannel
    /**
     * Created on the first listen and reused afterwards, so a later listen keeps the same receiver
     * object and only swaps its callback.
     */
    lateinit var collapsibleAdActionReceiver: CollapsibleAdActionReceiver

    private lateinit var applicationContext: Context
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "sky_ads")
        channel.setMethodCallHandler(this)
        applicationContext = flutterPluginBinding.applicationContext

        //Register platform view.
        flutterPluginBinding.flutterEngine.platformViewsController.registry
            .registerViewFactory(
                "sky_collapsible_ads",
                CollapsibleAdViewFactory()
            )

        //Register  event sink to deliver native ad callback to flutter
        EventChannel(
            flutterPluginBinding.flutterEngine.dartExecutor.binaryMessenger,
            "collapsible_event_callback"
        )
            .setStreamHandler(object : EventChannel.StreamHandler {
                // Runs each time Dart subscribes, and the new sink replaces the one held by the
                // previous callback.
                override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
                    // Wraps each event as a map with type and data keys, and drops events when the
                    // sink is null.
                    val callback: CollapsibleLoadCallback = object : CollapsibleLoadCallback() {
                        override fun sendEvent(type: String, data: Any?) {
                            eventSink?.success(mapOf("type" to type, "data" to data))
                        }
                    }
                    if (!::collapsibleAdActionReceiver.isInitialized) {
                        collapsibleAdActionReceiver = CollapsibleAdActionReceiver()
                    }
                    collapsibleAdActionReceiver.setCallback(callback)
                    // From Android 13 the receiver is registered as not exported, so only
                    // broadcasts from inside this app or the system reach it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        flutterPluginBinding.applicationContext.registerReceiver(
                            collapsibleAdActionReceiver,
                            IntentFilter("action.CollapsibleCallback"),
                            Context.RECEIVER_NOT_EXPORTED
                        )
                    } else {
                        flutterPluginBinding.applicationContext.registerReceiver(
                            collapsibleAdActionReceiver,
                            IntentFilter("action.CollapsibleCallback")
                        )
                    }
                }

                override fun onCancel(arguments: Any?) {
                    flutterPluginBinding.applicationContext.unregisterReceiver(
                        collapsibleAdActionReceiver
                    )
                }
            })
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Skipped when no one has ever listened; the exception is swallowed because
        // unregisterReceiver throws when onCancel has already removed the receiver.
        if (::collapsibleAdActionReceiver.isInitialized) {
            try {
                binding.applicationContext.unregisterReceiver(collapsibleAdActionReceiver)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * The pause and resume branches differ only in the type extra; setPackage keeps the broadcast
     * inside this app, and each call replies null right after sending, before any receiver has
     * acted.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android " + android.os.Build.VERSION.RELEASE)
        } else if (call.method == "pauseCollapsibleAdLoad") {
            val i = Intent()
            i.action = "action.CollapsibleVisibilityAction"
            i.setPackage(applicationContext.packageName)
            i.putExtra("type", "pauseCollapsibleAdLoad")
            // Arguments must be a map that holds a string placement, otherwise the cast throws
            // before any broadcast is sent.
            val placement = (call.arguments as Map<*, *>).get("placement") as String
            i.putExtra("placement", placement)
            applicationContext.sendBroadcast(i)
            result.success(null)
        } else if (call.method == "resumeCollapsibleAdLoad") {
            val i = Intent()
            i.action = "action.CollapsibleVisibilityAction"
            i.setPackage(applicationContext.packageName)
            i.putExtra("type", "resumeCollapsibleAdLoad")
            val placement = (call.arguments as Map<*, *>).get("placement") as String
            i.putExtra("placement", placement)
            applicationContext.sendBroadcast(i)
            result.success(null)
        } else {
            result.notImplemented()
        }
    }
}

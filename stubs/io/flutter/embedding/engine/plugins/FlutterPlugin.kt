// Stand-in for the Flutter engine's plug-in interface: the host attaches a plug-in with a binding.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine

interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    class FlutterPluginBinding(val applicationContext: Context, val flutterEngine: FlutterEngine) {
        val binaryMessenger get() = flutterEngine.dartExecutor.binaryMessenger
    }
}

// Stand-in for the Flutter engine, which is not rebuilt: no Dart runs, the messenger is called
// directly by whoever plays the Dart side.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewsController

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val platformViewsController = PlatformViewsController()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}

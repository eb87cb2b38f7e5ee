// Stand-in for the Flutter engine's platform views: the registry keeps each factory by its name.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View
    fun dispose()
}

abstract class PlatformViewFactory(createArgsCodec: StandardMessageCodec) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

class PlatformViewsController {
    val registry = PlatformViewRegistry()
}

class PlatformViewRegistry {
    val factories = HashMap<String, PlatformViewFactory>()

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory) {
        // Overwrites; Flutter keeps the first, returning false.
        factories[viewTypeId] = factory
    }
}

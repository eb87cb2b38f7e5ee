/*
 * Builds the native view for each embedded ad instance, passing the creation arguments decoded by
 * the standard message codec to CollapsibleAdView.
 */
package collapsible.ads

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class CollapsibleAdViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val creationParams = args as Map<String?, Any?>?
        return CollapsibleAdView(context, viewId, creationParams)
    }
}

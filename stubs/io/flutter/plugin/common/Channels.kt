// Stand-in for the Flutter engine's channels: the messenger keeps the handlers that channels set,
// and invokeMethod, listen and cancel play the Dart side of a channel by its name.
package io.flutter.plugin.common

class BinaryMessenger {
    private val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    fun setMethodCallHandler(name: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) methodHandlers.remove(name) else methodHandlers[name] = handler
    }

    fun setStreamHandler(name: String, handler: EventChannel.StreamHandler) {
        streamHandlers[name] = handler
    }

    /** Calls [method] as Dart would; a channel without a handler answers notImplemented. */
    fun invokeMethod(name: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        methodHandlers[name]?.onMethodCall(MethodCall(method, arguments), reply) ?: reply.notImplemented()
        return reply
    }

    fun listen(name: String, sink: EventChannel.EventSink) = streamHandlers.getValue(name).onListen(null, sink)

    fun cancel(name: String) = streamHandlers.getValue(name).onCancel(null)

    /** What the Dart side gets back: the value given to success, or notImplemented. */
    class Reply : MethodChannel.Result {
        var value: Any? = null
        var replied = false
        var notImplemented = false

        override fun success(result: Any?) {
            value = result
            replied = true
        }

        override fun notImplemented() {
            notImplemented = true
        }
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    fun argument(key: String): Any? = (arguments as Map<*, *>?)?.get(key)
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMethodCallHandler(name, handler)

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Flutter's Result also has error; this stub's has only success and notImplemented.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler) = messenger.setStreamHandler(name, handler)

    interface StreamHandler {
        fun onListen(arguments: Any?, eventSink: EventSink?)
        fun onCancel(arguments: Any?)
    }

    /**
     * Flutter's EventSink also has error and endOfStream.
     */
    fun interface EventSink {
        fun success(event: Any?)
    }
}

class StandardMessageCodec private constructor() {
    companion object {
        val INSTANCE = StandardMessageCodec()
    }
}

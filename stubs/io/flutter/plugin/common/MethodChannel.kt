// Stand-in for the Flutter engine: method channels, and the messenger that carries their calls
// between Dart and the plugin. Messages pass as objects; nothing is encoded.
package io.flutter.plugin.common

class StandardMethodCodec private constructor() {
    companion object { val INSTANCE = StandardMethodCodec() }
}

class StandardMessageCodec private constructor() {
    companion object { val INSTANCE = StandardMessageCodec() }
}

class MethodCall(val method: String, val arguments: Any?) {
    override fun toString() = "$method $arguments"
}

/** An error reply, as Dart receives it. */
data class ErrorReply(val code: String, val message: String?)

/** The engine's part of the channels: the Dart side sends calls with [send] and reads [toDart]. */
class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** Every call that the plugin sent to Dart with invokeMethod, in order. */
    val toDart = ArrayList<MethodCall>()

    /**
     * Hands a call from Dart to the handler set on the named channel and returns its replies: each
     * success value, an [ErrorReply], or "not implemented". A handler that throws gives an error reply.
     */
    fun send(channel: String, method: String, arguments: Any?): List<Any?> {
        val replies = ArrayList<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { replies.add(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                replies.add(ErrorReply(errorCode, errorMessage))
            }
            override fun notImplemented() { replies.add("not implemented") }
        }
        val handler = handlers[channel] ?: return replies.apply { result.notImplemented() }
        try {
            handler.onMethodCall(MethodCall(method, arguments), result)
        } catch (e: RuntimeException) {
            result.error("error", e.message, null)
        }
        return replies
    }
}

class MethodChannel(
    private val messenger: BinaryMessenger,
    private val name: String,
    codec: StandardMethodCodec
) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.toDart.add(MethodCall(method, arguments))
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }
}

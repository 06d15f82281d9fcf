// Stand-in for the Flutter engine: platform views, their factories and the registry that keeps them.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View?
    fun dispose()
}

abstract class PlatformViewFactory(createArgsCodec: StandardMessageCodec) {
    abstract fun create(context: Context?, id: Int, args: Any?): PlatformView
}

class PlatformViewRegistry {
    /** The factories by view type, from which the host creates platform views. */
    val factories = HashMap<String, PlatformViewFactory>()

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.putIfAbsent(viewTypeId, factory) == null
}

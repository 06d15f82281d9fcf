// Stand-in for the Flutter engine: the plugin interface and the binding that the engine hands it.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    class FlutterPluginBinding(
        val applicationContext: Context,
        val binaryMessenger: BinaryMessenger,
        val platformViewRegistry: PlatformViewRegistry
    )
}

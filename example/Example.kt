package example

import ads.flutter.AdsFlutterPlugin
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewRegistry
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Plays the Flutter engine and the Dart app for AdsFlutterPlugin, reading the calls from the file
 * named by -Dcalls: `METHOD {json}` sends a method call, `view ID` creates the ad's platform view, and
 * `#` starts a comment. Each reply is printed, with the log, then the calls that the plugin sent to
 * Dart since.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val host = Host()
        ShadowLog.stream = System.out
        for (line in File(System.getProperty("calls")).readLines().map { it.trim() }) {
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            val (method, json) = (line.split(" ", limit = 2) + "{}").take(2)
            if (method == "view") {
                val platformView = host.view(json.toInt())
                println("  ${platformView.javaClass.simpleName}:")
                printTree(platformView.getView(), "    ")
            } else {
                val o = JSONObject(json)
                val arguments = o.keys().asSequence().associateWith { o.opt(it).takeIf { v -> v != JSONObject.NULL } }
                println("  reply: ${host.call(method, arguments).joinToString()}")
            }
            host.takeCallsToDart().forEach { println("  to Dart: $it") }
        }
    }

    private fun printTree(view: View?, indent: String) {
        val text = (view as? TextView)?.let { " \"${it.text}\"" } ?: ""
        println("$indent${view?.javaClass?.simpleName}$text width ${view?.layoutParams?.width}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }
}

/** The engine and Dart's side of the plugin: it attaches the plugin as a Flutter app starts it. */
class Host {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val messenger = BinaryMessenger()
    private val registry = PlatformViewRegistry()
    val plugin = AdsFlutterPlugin().apply {
        onAttachedToEngine(FlutterPluginBinding(activity.applicationContext, messenger, registry))
        onAttachedToActivity(ActivityPluginBinding(activity))
    }

    /** Sends a method call as Dart does and returns the replies it got. */
    fun call(method: String, arguments: Any? = emptyMap<String, Any>()): List<Any?> =
        messenger.send("plugins.fum.com/fum_ads_flutter", method, arguments)

    fun view(adId: Int): PlatformView =
        registry.factories.getValue("plugins.fum.com/fum_ads_flutter/ad_widget").create(activity, 0, adId)

    /** Runs the main looper, then gives the calls that the plugin sent to Dart since the last time. */
    fun takeCallsToDart(): List<MethodCall> {
        shadowOf(Looper.getMainLooper()).idle()
        return messenger.toDart.toList().also { messenger.toDart.clear() }
    }
}

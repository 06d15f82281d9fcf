/*
 * Builds the native views Flutter embeds for ads. The creation argument is an ad id, which is
 * looked up in the shared manager, and the registered ad itself is returned as the platform view.
 * An unknown id is logged as an error and gets a blank view instead.
 */
package ads.flutter

import android.content.Context
import android.util.Log
import android.view.View
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class AdViewFactory(private val manager: InstanceManager) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context?, id: Int, args: Any?): PlatformView {
        // The creation argument must be a bare integer; anything else makes this cast throw.
        val adId = args as Int
        // An unknown id (never loaded or already disposed) gets an empty placeholder view instead
        // of failing. A found ad must implement PlatformView.
        return (manager.get(adId) ?: createFallbackAd(context, adId)) as PlatformView
    }

    private fun createFallbackAd(context: Context?, id: Int): PlatformView {
        val msg = "This ad may have not been loaded or has been disposed. " +
                "Ad with the following id could not be found: $id."
        Log.e(AdViewFactory::class.java.simpleName, msg)
        return EmptyAdView(context)
    }

    private class EmptyAdView(private val context: Context?) : PlatformView {
        override fun dispose() {}
        override fun getView(): View = View(context)
    }
}

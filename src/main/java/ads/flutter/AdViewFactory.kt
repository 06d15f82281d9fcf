package ads.flutter

import android.content.Context
import android.util.Log
import android.view.View
import o3.s_2
import r3.c_2
import r3.d_2
import r3.e_2

class AdViewFactory(private val manager: InstanceManager) : e_2(s_2.a) {

    override fun a(context: Context?, id: Int, args: Any?): d_2 {
        // args must be the Int ad id. Any other type throws ClassCastException.
        val adId = args as Int
        // An unknown id (never loaded or already disposed) gets an empty placeholder view instead
        // of failing. A found ad must implement d_2.
        return (manager.getAd(adId) ?: createFallbackAd(context, adId)) as d_2
    }

    private fun createFallbackAd(context: Context?, id: Int): d_2 {
        val msg = "\n            This ad may have not been loaded or has been disposed. " +
                "Ad with the following id could not be found: $id.\n        "
        Log.e(AdViewFactory::class.java.simpleName, o4.e_2.e(msg))
        return EmptyAdView(context)
    }

    private class EmptyAdView(private val context: Context?) : d_2 {
        override fun b() { c_2.b(this) }
        override fun a(view: View?) { c_2.a(this, view) }
        override fun dispose() {}
        override fun getView(): View = View(context)
    }
}

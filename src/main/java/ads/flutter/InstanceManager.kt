package ads.flutter

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/**
 * Keeps the ads by id and sends their events to Dart as "onAdEvent" calls on the channel. Calls for
 * an unknown id do nothing.
 */
class InstanceManager(private val channel: MethodChannel) {
    private val ads = HashMap<Int, AdInstance>()

    fun put(ad: AdInstance) {
        ads[ad.id] = ad
        ad.createAd()
    }

    fun get(id: Int): AdInstance? = ads[id]
    fun load(id: Int) { ads[id]?.loadAd() }
    fun show(id: Int) { ads[id]?.showLoadedAd() }
    fun showDirectly(id: Int) { ads[id]?.requestShow() }
    fun dispose(id: Int) { ads.remove(id)?.release() }

    fun onAdLoaded(id: Int) = sendEvent(id, "onAdLoaded")
    fun onAdClicked(id: Int) = sendEvent(id, "onAdClicked")
    fun onAdClosed(id: Int) = sendEvent(id, "onAdClosed")
    fun onAdShown(id: Int) = sendEvent(id, "onAdShown")
    fun onAdError(id: Int, error: String) = sendEvent(id, "onAdError", "error" to error)
    fun onAdRendered(id: Int) = sendEvent(id, "onAdRendered")
    fun onVideoCached(id: Int) = sendEvent(id, "onVideoCached")
    fun onVideoCompleted(id: Int) = sendEvent(id, "onVideoCompleted")
    fun onRewarded(id: Int) = sendEvent(id, "onRewarded")
    fun onRewardAdClosed(id: Int, isComplete: Boolean) =
        sendEvent(id, "onRewardAdClosed", "isComplete" to isComplete)

    // Like the plugin's postEvent: SDK callbacks may come on other threads, so the channel call is
    // posted to the main looper.
    private fun sendEvent(id: Int, eventName: String, vararg extra: Pair<String, Any>) {
        val arguments = mapOf("adId" to id, "eventName" to eventName, *extra)
        Handler(Looper.getMainLooper()).post { channel.invokeMethod("onAdEvent", arguments) }
    }
}

/*
 * Wraps an SDK feed ad as both an ad instance and an embeddable view, a FrameLayout created in
 * createAd. Loading delivers a holder. requestShow sets a flag so that onLoaded renders the holder
 * into the container as soon as it arrives; otherwise showLoadedAd must be called after loading.
 * Callbacks go to the manager by id.
 */
package ads.flutter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import io.flutter.plugin.platform.PlatformView
import pro.dxys.ad.AdSdkFeed
import pro.dxys.ad.listener.OnAdSdkFeedListener
import pro.dxys.ad.listener.OnLoadAdSdkExpressListener

class FeedAdWrapper(
    adId: Int,
    private val manager: InstanceManager,
    private val activity: Activity,
    private val context: Context,
    private val widthDp: Double?
) : AdInstance(adId), PlatformView, OnLoadAdSdkExpressListener, OnAdSdkFeedListener {

    private var feedAd: AdSdkFeed? = null
    private var container: FrameLayout? = null
    private var holder: AdSdkFeed.AdSdkFeedHolder? = null
    // Set when the ad should be shown as soon as it has loaded.
    private var pendingShow = false

    override fun release() { container = null; holder = null; feedAd = null }

    override fun createAd() {
        container = FrameLayout(context)
        // A given width is converted from dp to pixels, so 300 dp at density 2.0 gives 600 px.
        // Without a width, the constructor is called with no width.
        feedAd = widthDp?.let { w ->
            val widthInPixels = AdSizeHelper.dpToPx(context, w.toFloat())
            AdSdkFeed(activity, 1, widthInPixels, this)
        } ?: AdSdkFeed(activity, 1, this)
    }

    override fun loadAd() { checkNotNull(feedAd) { "Check failed." }.load() }
    override fun requestShow() { pendingShow = true; loadAd() }
    override fun getView(): View? = container

    override fun showLoadedAd() {
        checkNotNull(holder) { "Check failed." }
        checkNotNull(container) { "Check failed." }
        holder!!.showIn(container!!, this)
    }

    override fun onAdClick() { manager.onAdClicked(id) }
    override fun onAdClose() { manager.onAdClosed(id) }
    override fun onAdShow() { manager.onAdShown(id) }
    override fun onError(msg: String?) { manager.onAdError(id, msg ?: "") }

    override fun onLoaded(list: List<AdSdkFeed.AdSdkFeedHolder>?) {
        // Only the first holder is kept. An empty or null list leaves it null, so a pending show
        // then throws from the check in showLoadedAd.
        holder = list?.firstOrNull()
        if (pendingShow) { showLoadedAd(); pendingShow = false }
        manager.onAdLoaded(id)
    }

    override fun onRender() { manager.onAdRendered(id) }

    override fun dispose() {}
}

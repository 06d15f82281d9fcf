/*
 * Adapts an SDK full-screen ad to the common ad lifecycle and forwards each listener callback,
 * video caching included, to the manager under this ad's id. createAd must come before loading or
 * showing, which throw after release clears the ad. Both show methods make the same show call.
 */
package ads.flutter

import android.app.Activity
import pro.dxys.ad.AdSdkFullScreen
import pro.dxys.ad.listener.OnAdSdkFullScreenListener

class FullScreenAdWrapper(
    adId: Int,
    private val manager: InstanceManager,
    private val activity: Activity
) : AdInstance(adId), OnAdSdkFullScreenListener {

    private var ad: AdSdkFullScreen? = null

    override fun release() { ad = null }
    override fun createAd() { ad = AdSdkFullScreen(activity, this) }
    override fun loadAd() { checkNotNull(ad) { "Check failed." }.load() }
    override fun requestShow() { checkNotNull(ad) { "Check failed." }.show() }
    override fun showLoadedAd() { checkNotNull(ad) { "Check failed." }.show() }

    override fun onAdClick() { manager.onAdClicked(id) }
    override fun onAdClose() { manager.onAdClosed(id) }
    override fun onAdShow() { manager.onAdShown(id) }
    override fun onError(msg: String?) { manager.onAdError(id, msg ?: "") }
    override fun onLoaded() { manager.onAdLoaded(id) }
    override fun onVideoCached() { manager.onVideoCached(id) }
}

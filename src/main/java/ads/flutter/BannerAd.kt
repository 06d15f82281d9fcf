/*
 * Wraps an SDK banner as an ad instance whose FrameLayout serves as the Flutter platform view.
 * createAd must run before loadAd or showLoadedAd, whose checks throw otherwise. requestShow sets
 * pendingShow and starts a load, and onLoaded then draws the banner into the container. SDK
 * listener callbacks are forwarded to the manager under this ad's id.
 */
package ads.flutter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import io.flutter.plugin.platform.PlatformView
import pro.dxys.ad.AdSdkBanner
import pro.dxys.ad.listener.OnAdSdkBannerListener

class BannerAd(
    adId: Int,
    private val manager: InstanceManager,
    private val activity: Activity,
    private val context: Context
) :
    AdInstance(adId), PlatformView, OnAdSdkBannerListener {
    private var container: FrameLayout? = null
    private var banner: AdSdkBanner? = null
    // Set when a show is requested before the banner has loaded
    private var pendingShow: Boolean = false

    override fun release() {
        dispose()
    }

    /**
     * Dropping both references makes later loadAd or showLoadedAd calls fail their checks and
     * makes getView return null.
     */
    override fun dispose() {
        container = null
        banner = null
    }

    override fun createAd() {
        container = FrameLayout(context)
        banner = AdSdkBanner(this.activity, this)
    }

    override fun loadAd() {
        val banner = this.banner
        check(banner != null)
        banner.load()
    }
    override fun requestShow() {
        pendingShow = true
        loadAd()
    }
    override fun getView(): View? {
        return this.container
    }

    override fun showLoadedAd() {
        val container = this.container
        check(container != null)
        val banner = this.banner
        check(banner != null)
        banner.showIn(container)
    }

    override fun onAdClick() {
        manager.onAdClicked(id)
    }

    override fun onAdClose() {
        manager.onAdClosed(id)
    }

    override fun onAdShow() {
        manager.onAdShown(id)
    }

    override fun onError(e: String?) {
        // A null SDK message is sent to the manager as an empty string.
        manager.onAdError(id, e ?: "")
    }

    override fun onLoaded(view: View?) {
        // The flag is cleared only after showing, so a show requested during loading happens once.
        // The manager is told about the load in either case.
        if (pendingShow) {
            showLoadedAd()
            pendingShow = false
        }
        manager.onAdLoaded(id)
    }
}

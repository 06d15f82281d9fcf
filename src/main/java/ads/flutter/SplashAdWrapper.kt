/*
 * Wraps an SDK splash ad that renders into a FrameLayout, exposed both as an ad instance and as a
 * platform view. createAd builds the container and the ad, and loadAd chooses between sized and
 * default loading. requestShow sets a flag so that onAdLoaded shows the ad right after loading.
 * The completion callback becomes either a close or an error for the manager.
 */
package ads.flutter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import io.flutter.plugin.platform.PlatformView
import pro.dxys.ad.AdSdkSplash
import pro.dxys.ad.listener.OnAdSdkSplashListener

class SplashAdWrapper(
    adId: Int,
    private val timeoutMs: Int?,
    private val widthDp: Double?,
    private val heightDp: Double?,
    private val manager: InstanceManager,
    private val activity: Activity,
    private val context: Context
) : AdInstance(adId), PlatformView, OnAdSdkSplashListener {

    private var ad: AdSdkSplash? = null
    private var container: FrameLayout? = null
    private var useSize = false
    private var showOnLoad = false

    /**
     * Releasing the ad and disposing the view do the same thing: both clear the ad and the
     * container.
     */
    override fun release() { dispose() }
    override fun dispose() { ad = null; container = null }

    override fun createAd() {
        container = FrameLayout(context)
        ad = AdSdkSplash(activity, container!!, this).apply {
            timeoutMs?.let { setTimeOut(it) }
        }
        // A height alone switches to sized loading, and loadAd then requires the width as well.
        heightDp?.let { useSize = true }
    }

    override fun loadAd() {
        val splash = checkNotNull(ad) { "Check failed." }
        if (useSize) {
            // Both dp values are truncated toward zero, so 320.7 becomes 320.
            splash.loadWithSize(widthDp!!.toInt(), heightDp!!.toInt())
        } else {
            splash.load()
        }
    }

    override fun requestShow() { showOnLoad = true; loadAd() }
    override fun getView(): View? = container

    override fun showLoadedAd() { checkNotNull(ad) { "Check failed." }.show() }
    fun getAdNetworkName(): String? { return checkNotNull(ad) { "Check failed." }.getAdNetWorkName() }
    fun getEcpm(): Int? { return checkNotNull(ad) { "Check failed." }.getEcpm() }
    fun getEcpmLevel(): String? { return checkNotNull(ad) { "Check failed." }.getEcpmLevel() }

    override fun onAdClick() { manager.onAdClicked(id) }
    override fun onAdLoaded() { if (showOnLoad) { showLoadedAd(); showOnLoad = false }; manager.onAdLoaded(id) }
    override fun onAdShow() { manager.onAdShown(id) }
    override fun onComplete(isDismiss: Boolean?, msg: String?) {
        // A null dismiss flag throws. False is reported as an error with the message, or with an
        // empty message if none was given.
        if (isDismiss!!) manager.onAdClosed(id) else manager.onAdError(id, msg ?: "")
    }
}

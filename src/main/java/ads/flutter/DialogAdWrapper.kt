/*
 * Adapts an SDK dialog ad to the common ad lifecycle and forwards each listener callback to the
 * manager, tagged with this ad's id. createAd must run before loadAd or either show method,
 * because those throw while no ad exists, and release drops the ad.
 */
package ads.flutter

import android.app.Activity
import pro.dxys.ad.AdSdkDialog
import pro.dxys.ad.listener.OnAdSdkDialogListener

class DialogAdWrapper(
    adId: Int,
    private val manager: InstanceManager,
    private val activity: Activity,
    private val hasVoice: Boolean?
) : AdInstance(adId), OnAdSdkDialogListener {

    private var ad: AdSdkDialog? = null

    override fun release() { ad = null }

    override fun createAd() {
        ad = AdSdkDialog(activity, this).apply { hasVoice?.let { setHasVoice(it) } }
    }

    override fun loadAd() { checkNotNull(ad) { "Check failed." }.load() }
    override fun requestShow() { checkNotNull(ad) { "Check failed." }.show() }
    override fun showLoadedAd() { checkNotNull(ad) { "Check failed." }.show() }

    override fun onAdClick() { manager.onAdClicked(id) }
    override fun onAdClose() { manager.onAdClosed(id) }
    override fun onAdShow() { manager.onAdShown(id) }
    /**
     * A null message reaches the manager as the text "null".
     */
    override fun onError(msg: String?) { manager.onAdError(id, msg ?: "null") }
    override fun onLoaded() { manager.onAdLoaded(id) }
}

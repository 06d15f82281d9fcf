/*
 * Adapts an SDK rewarded ad to the common lifecycle. Its callbacks, among them the reward, video
 * completion and a close carrying a completion flag, are forwarded to the manager by id.
 */
package ads.flutter

import android.app.Activity
import pro.dxys.ad.AdSdkReward
import pro.dxys.ad.listener.OnAdSdkRewardListener

class RewardAdWrapper(
    adId: Int,
    private val manager: InstanceManager,
    private val activity: Activity
) : AdInstance(adId), OnAdSdkRewardListener {

    private var ad: AdSdkReward? = null

    override fun release() { ad = null }
    override fun createAd() { ad = AdSdkReward(activity, this) }
    override fun loadAd() { checkNotNull(ad) { "Check failed." }.load() }
    /**
     * Unlike showLoadedAd, this builds a fresh SDK ad, stores it in place of any earlier one and
     * shows it at once, without going through createAd or loadAd.
     */
    override fun requestShow() { AdSdkReward(activity, this).also { ad = it }.show() }
    override fun showLoadedAd() { checkNotNull(ad) { "Check failed." }.show() }

    /**
     * Requires an ad from createAd or requestShow, and hands the user id and data string to it.
     */
    fun setRewardServerCallback(userId: String, dataStr: String) {
        checkNotNull(ad) { "Check failed." }.setServerCallBack(userId, dataStr)
    }

    override fun onAdClick() { manager.onAdClicked(id) }
    override fun onAdClose(isComplete: Boolean) { manager.onRewardAdClosed(id, isComplete) }
    override fun onAdLoad() { manager.onAdLoaded(id) }
    override fun onAdShow() { manager.onAdShown(id) }
    override fun onError(msg: String?) { manager.onAdError(id, msg ?: "") }
    override fun onReward() { manager.onRewarded(id) }
    override fun onVideoCached() { manager.onVideoCached(id) }
    override fun onVideoComplete() { manager.onVideoCompleted(id) }
}

// Stand-in for the ad SDK: the listeners through which its ads report what they do.
package pro.dxys.ad.listener

import android.view.View
import pro.dxys.ad.AdSdkFeed

interface OnAdSdkBannerListener {
    fun onAdClick()
    fun onAdClose()
    fun onAdShow()
    fun onError(e: String?)
    fun onLoaded(view: View?)
}

interface OnAdSdkDialogListener {
    fun onAdClick()
    fun onAdClose()
    fun onAdShow()
    fun onError(msg: String?)
    fun onLoaded()
}

interface OnLoadAdSdkExpressListener {
    fun onError(msg: String?)
    fun onLoaded(list: List<AdSdkFeed.AdSdkFeedHolder>?)
}

interface OnAdSdkFeedListener {
    fun onAdClick()
    fun onAdClose()
    fun onAdShow()
    fun onError(msg: String?)
    fun onRender()
}

interface OnAdSdkFullScreenListener {
    fun onAdClick()
    fun onAdClose()
    fun onAdShow()
    fun onError(msg: String?)
    fun onLoaded()
    fun onVideoCached()
}

interface OnAdSdkRewardListener {
    fun onAdClick()
    fun onAdClose(isComplete: Boolean)
    fun onAdLoad()
    fun onAdShow()
    fun onError(msg: String?)
    fun onReward()
    fun onVideoCached()
    fun onVideoComplete()
}

interface OnAdSdkSplashListener {
    fun onAdClick()
    fun onAdLoaded()
    fun onAdShow()
    fun onComplete(isDismiss: Boolean?, msg: String?)
}

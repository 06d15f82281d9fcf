// Stand-in for the ad SDK: it reaches no ad network. Each ad answers through its listener at once,
// and an ad that shows in a view puts a plain placeholder into it. Nothing clicks.
package pro.dxys.ad

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import pro.dxys.ad.listener.OnAdSdkBannerListener
import pro.dxys.ad.listener.OnAdSdkDialogListener
import pro.dxys.ad.listener.OnAdSdkFeedListener
import pro.dxys.ad.listener.OnAdSdkFullScreenListener
import pro.dxys.ad.listener.OnAdSdkRewardListener
import pro.dxys.ad.listener.OnAdSdkSplashListener
import pro.dxys.ad.listener.OnLoadAdSdkExpressListener
import pro.dxys.ad.util.AdSdkLogger

object AdSdk {
    fun init(application: Application, userId: String, listener: OnAdSdkInitListener) {
        AdSdkLogger.log("init for user '$userId'")
        if (userId.isBlank()) listener.onFailed() else listener.onSuccess()
    }

    interface OnAdSdkInitListener {
        fun onFailed()
        fun onSuccess()
    }
}

/** A solid colour with the ad's kind as text, in white. */
private fun placeholder(context: Context, kind: String, color: Int, width: Int, height: Int) =
    TextView(context).apply {
        text = kind
        setBackgroundColor(color)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(width, height)
    }

class AdSdkBanner(private val activity: Activity, private val listener: OnAdSdkBannerListener) {
    fun load() { AdSdkLogger.log("banner loaded"); listener.onLoaded(null) }

    fun showIn(container: ViewGroup) {
        container.addView(placeholder(activity, "banner ad", Color.rgb(21, 101, 192), MATCH_PARENT, WRAP_CONTENT))
        AdSdkLogger.log("banner shown")
        listener.onAdShow()
    }
}

class AdSdkDialog(private val activity: Activity, private val listener: OnAdSdkDialogListener) {
    fun setHasVoice(hasVoice: Boolean) { AdSdkLogger.log("dialog ad sound: $hasVoice") }
    fun load() { AdSdkLogger.log("dialog ad loaded"); listener.onLoaded() }
    fun show() { AdSdkLogger.log("dialog ad shown"); listener.onAdShow() }
}

class AdSdkFeed(
    private val activity: Activity,
    private val count: Int,
    private val widthInPixels: Int,
    private val listener: OnLoadAdSdkExpressListener
) {
    constructor(activity: Activity, count: Int, listener: OnLoadAdSdkExpressListener) :
        this(activity, count, MATCH_PARENT, listener)

    fun load() {
        AdSdkLogger.log("$count feed ads loaded")
        listener.onLoaded(List(count) { AdSdkFeedHolder() })
    }

    inner class AdSdkFeedHolder {
        fun showIn(container: ViewGroup, listener: OnAdSdkFeedListener) {
            listener.onRender()
            container.addView(placeholder(activity, "feed ad", Color.rgb(46, 125, 50), widthInPixels, WRAP_CONTENT))
            AdSdkLogger.log("feed ad shown")
            listener.onAdShow()
        }
    }
}

class AdSdkFullScreen(private val activity: Activity, private val listener: OnAdSdkFullScreenListener) {
    fun load() { AdSdkLogger.log("full-screen ad loaded"); listener.onLoaded(); listener.onVideoCached() }

    fun show() {
        AdSdkLogger.log("full-screen ad shown and closed")
        listener.onAdShow()
        listener.onAdClose()
    }
}

class AdSdkReward(private val activity: Activity, private val listener: OnAdSdkRewardListener) {
    fun setServerCallBack(userId: String, dataStr: String) {
        AdSdkLogger.log("reward server callback for user '$userId': $dataStr")
    }

    fun load() { AdSdkLogger.log("reward ad loaded"); listener.onAdLoad(); listener.onVideoCached() }

    /** The video plays to its end at once. */
    fun show() {
        AdSdkLogger.log("reward ad shown to its end")
        listener.onAdShow()
        listener.onVideoComplete()
        listener.onReward()
        listener.onAdClose(true)
    }
}

class AdSdkSplash(
    private val activity: Activity,
    private val container: ViewGroup,
    private val listener: OnAdSdkSplashListener
) {
    private var loaded = false
    private var width = MATCH_PARENT
    private var height = MATCH_PARENT

    fun setTimeOut(timeOut: Int) { AdSdkLogger.log("open ad timeout: $timeOut ms") }

    fun load() { loaded = true; AdSdkLogger.log("open ad loaded"); listener.onAdLoaded() }

    fun loadWithSize(width: Int, height: Int) { this.width = width; this.height = height; load() }

    /** Shows the ad in the container, then completes as dismissed. */
    fun show() {
        container.addView(placeholder(activity, "open ad", Color.rgb(173, 20, 87), width, height))
        AdSdkLogger.log("open ad shown")
        listener.onAdShow()
        listener.onComplete(true, null)
    }

    fun getAdNetWorkName(): String? = if (loaded) "AdSdk stand-in" else null
    fun getEcpm(): Int? = if (loaded) 0 else null
    fun getEcpmLevel(): String? = if (loaded) "0" else null
}

/*
 * Bridges a Flutter method channel to an Android ad SDK. The lifecycle callbacks keep the activity
 * and application context current. onAttachedToEngine creates the channel, an InstanceManager
 * bound to it, and a platform view factory. onMethodCall routes incoming calls by name: init*
 * calls build an ad wrapper and register it with the manager, while load, show and dispose calls
 * pass only the adId to the manager. SDK events travel back to Dart as onAppEvent calls posted to
 * the main thread.
 */
package ads.flutter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.StandardMethodCodec
import pro.dxys.ad.AdSdk
import pro.dxys.ad.util.AdSdkLogger

class AdsFlutterPlugin : FlutterPlugin,
    ActivityAware, MethodCallHandler {

    private val TAG: String = "FumAdsFlutterPlugin"
    /**
     * Created in onAttachedToEngine. It is one of the three values onMethodCall requires to be
     * non-null before dispatching any call.
     */
    private var instanceManager: InstanceManager? = null
    private var flutterBinding: FlutterPluginBinding? = null
    /**
     * Non-null only while an activity is attached. The init* branches dereference it with !!, so
     * they throw if called while no activity is attached.
     */
    private var activity: Activity? = null
    /**
     * Set by both engine and activity callbacks. The engine sets it first, activity attach
     * overwrites it, and every activity detach clears it, so onMethodCall rejects calls until an
     * activity is attached again.
     */
    private var applicationContext: Context? = null

    /**
     * Assigned in onAttachedToEngine. postEvent and onDetachedFromEngine would throw
     * UninitializedPropertyAccessException if they ran before that.
     */
    private lateinit var channel: MethodChannel

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        applicationContext = binding.activity.applicationContext
    }

    override fun onDetachedFromActivity() {
        activity = null
        applicationContext = null
    }

    /**
     * A configuration change clears the activity and then rebinds to the new activity instance.
     * Calls arriving in between fail the guard in onMethodCall because applicationContext is null.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        applicationContext = binding.activity.applicationContext
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
        applicationContext = null
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        flutterBinding = flutterPluginBinding
        applicationContext = flutterPluginBinding.applicationContext
        val messenger: BinaryMessenger = flutterPluginBinding.binaryMessenger
        // The standard codec decodes Dart ints that fit in 32 bits as Int and doubles as Double,
        // and the casts in onMethodCall rely on exactly these types.
        channel = MethodChannel(messenger, "plugins.fum.com/fum_ads_flutter", StandardMethodCodec.INSTANCE)

        channel.setMethodCallHandler(this)

        // Built after the channel is assigned, because the manager takes the channel, and before
        // the view factory, which receives this instance through !!.
        instanceManager = InstanceManager(channel)
        // 注册广告平台视图
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            "plugins.fum.com/fum_ads_flutter/ad_widget",
            AdViewFactory(this.instanceManager!!)
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Removing the handler stops further channel calls from reaching this plugin instance.
        channel.setMethodCallHandler(null)
        activity = null
        applicationContext = null
    }

    // 通用发送事件方法
    private fun postEvent(arguments: Map<String, Any>) {
        // Channel invocations must run on the platform main thread, and SDK listener callbacks may
        // arrive on other threads, so every event is posted to the main looper.
        Handler(Looper.getMainLooper())
            .post {
                // Dart receives every event under the single method name onAppEvent, and the
                // eventName entry tells them apart, for example FUMAd#Init#Success.
                channel.invokeMethod("onAppEvent", arguments)
            }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The activity is not part of this check, so the branches that need it can still throw
        // after passing here.
        if (instanceManager == null || flutterBinding == null || applicationContext == null) {
            Log.e(TAG, "method call received before instanceManager initialized: " + call.method)
            result.error("-101", "method call received before instanceManager initialized:", null)
            return
        }
        // Every call must carry a map of arguments. A call with no arguments or a non-map argument
        // throws here instead of returning a channel error.
        val args = call.arguments as Map<*, *>

        when (call.method) {
            "FUMAd#Init" -> {
                val userId = args["userId"] as String
                // The channel call completes at once with success(null). The SDK outcome arrives
                // later as an onAppEvent whose eventName is FUMAd#Init#Success or FUMAd#Init#Fail.
                // The cast to Application relies on the stored context being an application
                // context.
                AdSdk.init(
                    this.applicationContext as Application,
                    userId,
                    object: AdSdk.OnAdSdkInitListener{
                        override fun onFailed() {
                            postEvent(mapOf("eventName" to "FUMAd#Init#Fail", "error" to "Android Sdk init error!"))
                        }

                        override fun onSuccess() {
                            postEvent(mapOf("eventName" to "FUMAd#Init#Success"))
                        }
                    }
                )
            }
            "loadRewardAd" -> {
                // Every load* name runs the same body, because the ad type was already fixed when
                // the matching init* call built the wrapper.
                val adId = args["adId"] as Int
                instanceManager?.load(adId)
            }
            "loadInterstitialAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.load(adId)
            }
            "loadFullScreenAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.load(adId)
            }
            "OpenAd#getAdNetWorkName" -> {
                val adId = args["adId"] as Int
                // Getter branches reply with their own value and return early, so the final
                // success(null) is not sent a second time. A null entry yields null, while an
                // entry of another wrapper type throws ClassCastException.
                result.success((instanceManager?.get(adId) as SplashAdWrapper?)?.getAdNetworkName())
                return
            }
            "loadFeedAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.load(adId)
            }
            "loadBannerAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.load(adId)
            }
            "loadOpenAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.load(adId)
            }
            "showInterstitialAd" -> {
                val adId = args["adId"] as Int
                // Names ending in Directly go to showDirectly. showLoaded* names,
                // showInterstitialAd and showFullScreenAd go to show.
                instanceManager?.show(adId)
            }
            "showFullScreenAdDirectly" -> {
                val adId = args["adId"] as Int
                instanceManager?.showDirectly(adId)
            }
            "showFullScreenAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.show(adId)
            }
            "OpenAd#getEcpmLevel" -> {
                val adId = args["adId"] as Int
                result.success((instanceManager?.get(adId) as SplashAdWrapper?)?.getEcpmLevel())
                return
            }
            "showLoadedRewardAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.show(adId)
            }
            "showRewardAdDirectly" -> {
                val adId = args["adId"] as Int
                instanceManager?.showDirectly(adId)
            }
            "OpenAd#getEcpm" -> {
                val adId = args["adId"] as Int
                result.success((instanceManager?.get(adId) as SplashAdWrapper?)?.getEcpm())
                return
            }
            "showOpenAdDirectly" -> {
                val adId = args["adId"] as Int
                instanceManager?.showDirectly(adId)
            }
            "showLoadedOpenAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.show(adId)
            }
            "initBannerAd" -> {
                // BannerAd is also the platform view, because its getView returns the container it
                // draws into. This branch needs an attached activity.
                val id = args["adId"] as Int
                val ad = BannerAd(
                    adId = id,
                    manager = this.instanceManager!!,
                    activity = this.activity!!,
                    context = this.applicationContext!!
                )
                instanceManager?.put(ad)
            }
            "showLoadedFeedAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.show(adId)
            }

            "showLoadedBannerAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.show(adId)
            }

            "initInterstitialAd" -> {
                val adId = args["adId"] as Int
                // Optional, and passed on as null when the key is absent.
                val mute = args["mute"] as Boolean?
                val ad = DialogAdWrapper(adId,
                    this.instanceManager!!,
                    this.activity!!,
                    mute)
                instanceManager?.put(ad)
            }

            "initRewardAd" -> {
                val adId = args["adId"] as Int
                val ad = RewardAdWrapper(adId,
                    this.instanceManager!!,
                    this.activity!!)
                instanceManager?.put(ad)
            }

            "showBannerAdDirectly" -> {
                val adId = args["adId"] as Int
                instanceManager?.showDirectly(adId)
            }
            "showInterstitialAdDirectly" -> {
                val adId = args["adId"] as Int
                instanceManager?.showDirectly(adId)
            }
            "setServerCallBackForReward" -> {
                // Takes effect only when the adId maps to a RewardAdWrapper. A null entry makes
                // this call do nothing.
                val adId = args["adId"] as Int
                val userId = args["userId"] as String
                val dataStr = args["dataStr"] as String
                (instanceManager?.get(adId) as RewardAdWrapper?)?.setRewardServerCallback(userId,
                    dataStr)
            }
            "disposeAd" -> {
                val adId = args["adId"] as Int
                instanceManager?.dispose(adId)
            }

            "showFeedAdDirectly" -> {
                val adId = args["adId"] as Int
                instanceManager?.showDirectly(adId)
            }
            "initOpenAd" -> {
                val adId = args["adId"] as Int
                // All three values are optional. Width and height must be sent from Dart as
                // doubles, because an int would arrive as Int and fail the Double? cast.
                val timeOut = args["androidTimeout"] as Int?
                val height = args["androidHeight"] as Double?
                val width = args["androidWidth"] as Double?
                val ad = SplashAdWrapper(
                    adId,
                    timeOut,
                    width,
                    height,
                    this.instanceManager!!,
                    this.activity!!,
                    this.applicationContext!!)
                instanceManager?.put(ad)
            }

            "initFullScreenAd" -> {
                val adId = args["adId"] as Int
                val ad = FullScreenAdWrapper(adId,
                    this.instanceManager!!,
                    this.activity!!)
                instanceManager?.put(ad)
            }

            "initFeedAd" -> {
                val adId = args["adId"] as Int
                // Optional, and must be a Dart double when given.
                val adWidth = args["adWidthPx"] as Double?
                val ad = FeedAdWrapper(adId,
                    this.instanceManager!!,
                    this.activity!!,
                    this.applicationContext!!,
                    adWidth)
                instanceManager?.put(ad)
            }

            "closeLog" -> {
                AdSdkLogger.closeLog()
            }
            else -> {
                // Unknown names report notImplemented and return before the success(null) below.
                result.notImplemented()
                return
            }
        }
        // Reached by every init, load, show, dispose and closeLog branch. It confirms only that
        // the request was dispatched, not that an ad loaded or showed.
        result.success(null)
    }

}

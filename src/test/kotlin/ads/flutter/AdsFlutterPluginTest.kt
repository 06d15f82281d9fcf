/*
 * Drives AdsFlutterPlugin through Host as Dart would and checks four things: the replies, the
 * onAdEvent and onAppEvent calls the plugin posts to Dart, the views it puts into platform views,
 * and the SDK log. Because events are posted to the main looper, they are read only through
 * takeCallsToDart, which idles that looper first. The SDK classes under stubs answer their
 * listeners at once, so each expected event list is complete and in a fixed order.
 */
package ads.flutter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import example.Host
import io.flutter.plugin.common.ErrorReply
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import pro.dxys.ad.util.AdSdkLogger

@RunWith(RobolectricTestRunner::class)
class AdsFlutterPluginTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own Host, plugin and
     * activity. The AdSdkLogger object is not renewed this way.
     */
    private val host = Host()

    /** Sends each method with {"adId": id}, each replied to with null, and gives the ad's events. */
    private fun send(id: Int, vararg methods: String): List<String> {
        // The method name is the assertion message, so a failure names the call. listOf(null)
        // means exactly one reply, a success with null.
        for (method in methods) assertEquals(method, listOf(null), host.call(method, mapOf("adId" to id)))
        // Drains the events of all the calls above together. For example, {adId=3,
        // eventName=onRewardAdClosed, isComplete=true} becomes "onRewardAdClosed true".
        return host.takeCallsToDart().map { call ->
            val arguments = call.arguments as Map<*, *>
            assertEquals("onAdEvent" to id, call.method to arguments["adId"])
            (arguments - "adId").values.joinToString(" ")
        }
    }

    /** The views that the ad's platform view holds. */
    private fun shownIn(id: Int) =
        (host.view(id).getView() as ViewGroup).let { v -> List(v.childCount) { v.getChildAt(it) } }

    @Test
    fun unknownMethodsAreNotImplementedAndCallsAreRefusedOnceTheActivityDetaches() {
        assertEquals(listOf("not implemented"), host.call("noSuchMethod"))
        host.plugin.onDetachedFromActivity()
        // Once the activity detaches, even a call that worked before gets an ErrorReply with code
        // -101.
        assertEquals("-101", (host.call("FUMAd#Init", mapOf("userId" to "u")).single() as ErrorReply).code)
    }

    @Test
    fun initReportsItsOutcomeToDart() {
        assertEquals(listOf(null), host.call("FUMAd#Init", mapOf("userId" to "user-1")))
        // Both calls reply null whatever the outcome; the SDK init fails only on a blank userId,
        // so this one yields the Fail event.
        assertEquals(listOf(null), host.call("FUMAd#Init", mapOf("userId" to "")))
        assertEquals(
            listOf("onAppEvent {eventName=FUMAd#Init#Success}",
                "onAppEvent {eventName=FUMAd#Init#Fail, error=Android Sdk init error!}"),
            host.takeCallsToDart().map { "${it.method} ${it.arguments}" })
    }

    @Test
    fun closeLogStopsTheSdkLog() {
        try {
            // closeLog sets AdSdkLogger.closed, which outlives this test, so the finally block
            // reopens the log for the tests that read it.
            assertEquals(listOf(null), host.call("closeLog"))
            host.call("FUMAd#Init", mapOf("userId" to "user-1"))
            assertEquals(emptyList<Any>(), ShadowLog.getLogsForTag("AdSdk"))
        } finally {
            AdSdkLogger.closed = false
        }
    }

    @Test
    fun bannerAdShowsInItsViewAndAShowAskedBeforeALoadHappensOnce() {
        host.call("initBannerAd", mapOf("adId" to 1))
        assertEquals(listOf("onAdLoaded", "onAdShown"), send(1, "loadBannerAd", "showLoadedBannerAd"))
        // showBannerAdDirectly alone gives onAdShown then onAdLoaded; the later loadBannerAd adds
        // only onAdLoaded, with no second show.
        assertEquals(listOf("onAdShown", "onAdLoaded", "onAdLoaded"), send(1, "showBannerAdDirectly", "loadBannerAd"))
        // One placeholder per show: showLoadedBannerAd and showBannerAdDirectly each add one to
        // the same view.
        assertEquals(listOf("banner ad", "banner ad"), shownIn(1).map { (it as TextView).text })
    }

    @Test
    fun interstitialAd() {
        host.call("initInterstitialAd", mapOf("adId" to 2, "mute" to true))
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdShown"),
            send(2, "loadInterstitialAd", "showInterstitialAd", "showInterstitialAdDirectly"))
    }

    @Test
    fun rewardAdPlaysToItsRewardAndTakesTheServerCallback() {
        host.call("initRewardAd", mapOf("adId" to 3))
        val played = listOf("onAdShown", "onVideoCompleted", "onRewarded", "onRewardAdClosed true")
        // Loading adds onAdLoaded and onVideoCached ahead of the four events that showing reports.
        assertEquals(listOf("onAdLoaded", "onVideoCached") + played, send(3, "loadRewardAd", "showLoadedRewardAd"))
        assertEquals(played, send(3, "showRewardAdDirectly"))
        host.call("setServerCallBackForReward", mapOf("adId" to 3, "userId" to "user-1", "dataStr" to "level=4"))
        // The last AdSdk log line is the one setServerCallBack writes, which proves both arguments
        // reached it.
        assertEquals("reward server callback for user 'user-1': level=4", ShadowLog.getLogsForTag("AdSdk").last().msg)
    }

    @Test
    fun fullScreenAd() {
        host.call("initFullScreenAd", mapOf("adId" to 4))
        assertEquals(listOf("onAdLoaded", "onVideoCached", "onAdShown", "onAdClosed", "onAdShown", "onAdClosed"),
            send(4, "loadFullScreenAd", "showFullScreenAd", "showFullScreenAdDirectly"))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun feedAdShowsInItsViewAtTheWidthInPixels() {
        host.call("initFeedAd", mapOf("adId" to 5, "adWidthPx" to 300.0))
        // onAdRendered comes before onAdShown because the feed holder calls onRender before it
        // adds its view.
        assertEquals(listOf("onAdLoaded", "onAdRendered", "onAdShown"), send(5, "loadFeedAd", "showLoadedFeedAd"))
        assertEquals(listOf("onAdRendered", "onAdShown", "onAdLoaded", "onAdLoaded"),
            send(5, "showFeedAdDirectly", "loadFeedAd"))
        assertEquals(listOf(600, 600), shownIn(5).map { it.layoutParams.width })
    }

    @Test
    fun openAdShowsInItsViewAndAnswersItsGetters() {
        host.call("initOpenAd",
            mapOf("adId" to 6, "androidTimeout" to 3000, "androidWidth" to 320.0, "androidHeight" to 480.0))
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdClosed"), send(6, "loadOpenAd", "showLoadedOpenAd"))
        assertEquals(listOf("onAdShown", "onAdClosed", "onAdLoaded", "onAdLoaded"),
            send(6, "showOpenAdDirectly", "loadOpenAd"))
        assertEquals(listOf(320 to 480, 320 to 480), shownIn(6).map { it.layoutParams.width to it.layoutParams.height })
        // The splash answers these only once it has loaded; disposeAd below checks the null case.
        assertEquals(listOf("AdSdk stand-in", 0, "0"),
            listOf("OpenAd#getAdNetWorkName", "OpenAd#getEcpm", "OpenAd#getEcpmLevel")
                .map { host.call(it, mapOf("adId" to 6)).single() })
    }

    @Test
    fun aDisposedAdIsGoneAndItsViewIsAnEmptyPlaceholder() {
        host.call("initOpenAd", mapOf("adId" to 7))
        // This drains and discards the events of the load, so the next send sees only what happens
        // after disposal.
        send(7, "loadOpenAd", "disposeAd")
        // The disposed id is unknown to InstanceManager, so each call still replies null but sends
        // no event.
        assertEquals(emptyList<String>(), send(7, "loadOpenAd", "showLoadedOpenAd", "showOpenAdDirectly"))
        assertNull(host.call("OpenAd#getAdNetWorkName", mapOf("adId" to 7)).single())
        assertEquals(View::class.java, host.view(7).getView()!!.javaClass)
        // Creating the view for a missing ad writes exactly one log line under the AdViewFactory
        // tag.
        assertEquals(1, ShadowLog.getLogsForTag("AdViewFactory").size)
    }

    @Test
    fun wrappersSendErrorsToDartWithTheirMessage() {
        // The "errors" channel records into the same messenger.toDart, so takeCallsToDart returns
        // these events too.
        val manager = InstanceManager(MethodChannel(host.messenger, "errors", StandardMethodCodec.INSTANCE))
        FeedAdWrapper(1, manager, host.activity, host.activity, null).onError(null)
        DialogAdWrapper(2, manager, host.activity, null).onError(null)
        SplashAdWrapper(3, null, null, null, manager, host.activity, host.activity).onComplete(false, "timeout")
        // A null error gives "" from the feed wrapper but "null" from the dialog wrapper; the
        // splash forwards "timeout" as given.
        assertEquals(listOf("{adId=1, eventName=onAdError, error=}", "{adId=2, eventName=onAdError, error=null}",
            "{adId=3, eventName=onAdError, error=timeout}"), host.takeCallsToDart().map { "${it.arguments}" })
    }
}

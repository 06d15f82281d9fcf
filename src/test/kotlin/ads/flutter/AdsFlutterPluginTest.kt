package ads.flutter

import example.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsFlutterPluginTest {
    private val host = Host()

    private fun events() = host.takeCallsToDart().map { "${it.method} ${it.arguments}" }

    @Test
    fun initReportsSuccessToDart() {
        assertEquals(listOf(null), host.call("FUMAd#Init", mapOf("userId" to "user-1")))
        assertEquals(listOf("onAppEvent {eventName=FUMAd#Init#Success}"), events())
    }
}

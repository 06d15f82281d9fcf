// Stand-in for the ad SDK: its log, written with android.util.Log until closeLog is called.
package pro.dxys.ad.util

import android.util.Log

object AdSdkLogger {
    /** Set by closeLog; tests open the log again. */
    var closed = false

    fun closeLog() { closed = true }

    fun log(message: String) { if (!closed) Log.d("AdSdk", message) }
}

package ads.flutter

import android.content.Context

class AdSizeHelper {
    companion object DensityConverter {
        /** Multiplies the value by the screen density and rounds it to a whole number. */
        fun dpToPx(context: Context, dp: Float): Int {
            // Adding 0.5 rounds halves up: 300.25 at density 2.0 gives 600.5 + 0.5, so 601.
            return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }
}

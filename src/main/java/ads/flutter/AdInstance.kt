package ads.flutter

/**
 * The base of the ad wrappers. InstanceManager keeps each under its id and runs createAd when it
 * stores it, before any load or show.
 */
abstract class AdInstance(val id: Int) {
    abstract fun createAd()
    abstract fun loadAd()
    /** Shows the ad without a separate load call from Dart. */
    abstract fun requestShow()
    abstract fun showLoadedAd()
    abstract fun release()
}

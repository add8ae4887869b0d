// Stand-in for the ad SDK's entry point (io.ixvalor.androidads.AdaAds), which is not served by any
// registry. Only the members the app calls; no network, banners are placeholder views.
package io.ixvalor.androidads

object AdaAds {
    /** Reached as AdaAds.adsInterface and as AdaAds.getAdsInterface() by the callers. */
    @JvmField
    val adsInterface = AdaAdsInterface()

    fun getAdsInterface(): AdaAdsInterface = adsInterface
}

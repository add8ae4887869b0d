// Stand-in for the ad SDK's entry point (io.ixvalor.androidads.AdaAds), which is not served by any
// registry. Only the members the app calls; no network, banners are placeholder views.
package io.ixvalor.androidads

object AdaAds {
    val adsInterface = AdaAdsInterface()
}

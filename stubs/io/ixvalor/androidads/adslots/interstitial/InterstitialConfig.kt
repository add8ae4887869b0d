// Stand-in for the ad SDK's InterstitialConfig. The meaning of the flag is not visible from the
// callers (they pass false); it is only kept.
package io.ixvalor.androidads.adslots.interstitial

data class InterstitialConfig(val option: Boolean)

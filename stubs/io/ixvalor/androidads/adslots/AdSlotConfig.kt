// Stand-in for the ad SDK's AdSlotConfig (one banner slot). The meaning of the two constructor
// values is not visible from the callers (all pass 1, false); they are only kept.
package io.ixvalor.androidads.adslots

class AdSlotConfig(val position: Int, val option: Boolean) {
    var adUnit: String = ""

    var excludedAdSizes: Array<AdSizeGroup> = emptyArray()
        private set

    fun excludeAdSizes(adSizeGroups: Array<AdSizeGroup>) {
        excludedAdSizes = adSizeGroups
    }
}

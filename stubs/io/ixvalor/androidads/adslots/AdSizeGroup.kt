// Stand-in for the ad SDK's AdSizeGroup: the size groups the app names.
package io.ixvalor.androidads.adslots

enum class AdSizeGroup {
    NOT_AUTONATIVE,
    MOBILE_PREMIUM_RECTANGLE,
    MOBILE_HALFPAGEAD,
    OUTSTREAM,
    ADDITIONAL,
    THREE_TO_ONE,
    TWO_TO_ONE,
    ONE_TO_ONE,
    RECTANGLE
}

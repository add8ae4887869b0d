// Stand-in for the ad SDK's ConsentManager. No consent string is held here, so it is empty.
package io.ixvalor.androidads.consent

object ConsentManager {
    fun getConsentString(): String = ""
}

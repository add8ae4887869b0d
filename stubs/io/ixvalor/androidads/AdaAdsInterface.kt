// Stand-in for the ad SDK's interface object (the type of AdaAds.adsInterface). No ads are
// requested: a banner is a labelled placeholder view, an interstitial is only logged.
package io.ixvalor.androidads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import io.ixvalor.androidads.adslots.AdSlotConfig
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig
import io.ixvalor.androidads.exceptions.NotInitialisedException

class AdaAdsInterface {
    private var managerConfig: AdSlotManagerConfig? = null

    fun setup(config: AdSlotManagerConfig) {
        managerConfig = config
        Log.d(TAG, "setup: ad unit ${config.adUnit}")
    }

    fun createBannerAdSlot(context: Context, config: AdSlotConfig): View {
        Log.d(TAG, "banner: ad unit ${config.adUnit}, excluded ${config.excludedAdSizes.joinToString()}")
        val view = TextView(context)
        view.text = "Anzeige\n${config.adUnit}"
        view.gravity = Gravity.CENTER
        view.setBackgroundColor(Color.LTGRAY)
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        return view
    }

    /** Throws NotInitialisedException before setup; otherwise only logs. */
    fun createInterstitialAdSlot(activity: Activity, config: InterstitialConfig, show: Boolean) {
        if (managerConfig == null) {
            throw NotInitialisedException("setup has not been called")
        }
        Log.d(TAG, "interstitial for ${activity.javaClass.simpleName}: config $config, show $show")
    }

    /** The second flag's meaning is not visible from the callers (all pass false); it is only logged. */
    fun setNonPersonalizedAdsStatus(nonPersonalized: Boolean, option: Boolean) {
        Log.d(TAG, "non-personalized ads: $nonPersonalized ($option)")
    }

    private companion object {
        const val TAG = "AdaAds"
    }
}

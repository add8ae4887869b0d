/*
 * Drives the Sourcepoint consent library for a single GDPR campaign and passes the result on to
 * Firebase Analytics. The library is built lazily on first use and bound to the host activity, the
 * fixed account and property settings, and the inner callback client. loadMessageIfNeeded loads
 * the consent message only while the shared requiresRefresh flag is true, but loadPrivacyManager
 * opens the settings screen on every call. The stored consent auth id is passed both when loading
 * messages and in outgoing URLs, and the callback client turns the final analytics-storage choice
 * into a Firebase consent setting.
 */
package de.sydatia.eisprungkalender.manager

import android.app.Activity
import android.net.Uri
import android.view.View

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.config
import com.sourcepoint.cmplibrary.creation.delegate.spConsentLibLazy
import com.sourcepoint.cmplibrary.data.network.model.optimized.GCMStatus
import com.sourcepoint.cmplibrary.data.network.util.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

import de.sydatia.eisprungkalender.utils.SydatiaSharedPreferences

import org.json.JSONObject

class ConsentHandler(private val activity: Activity) {
    companion object Constants {
        const val accountId = 212
        const val propertyId = 13699
        const val propertyName = "de.sydatia.eisprungkalender"
        const val privacyManagerId = "367319"
        /**
         * JvmField exposes this as a static field that Java code can read and write. It is shared
         * by every ConsentHandler instance, and because it starts true the first load goes ahead.
         */
        @JvmField
        var requiresRefresh = true
    }

    /**
     * Registers the GDPR campaign with the targeting pair location=DE.
     */
    private val cmpConfig: SpConfig =
        config {
            accountId = Constants.accountId
            propertyId = Constants.propertyId
            propertyName = Constants.propertyName
            +(CampaignType.GDPR to listOf("location" to "DE"))
        }

    /**
     * The delegate builds the library on first access. cmpConfig is declared above it, so it is
     * already set by then.
     */
    private val spConsentLib: SpConsentLib by spConsentLibLazy {
        activity = this@ConsentHandler.activity
        spClient = LocalClient()
        spConfig = cmpConfig
    }

    fun loadMessageIfNeeded() {
        if (Constants.requiresRefresh) {
            val consentAuthId = SydatiaSharedPreferences.getConsentAuthId()

            spConsentLib.loadMessage(consentAuthId)
            // The flag is cleared only after loadMessage returns. If that call throws, the next
            // call tries again; otherwise later calls do nothing until something sets the flag
            // back to true.
            Constants.requiresRefresh = false
        }
    }

    fun loadPrivacyManager() {
       spConsentLib.loadPrivacyManager(
            pmId = Constants.privacyManagerId,
            pmTab = PMTab.DEFAULT,
            campaignType = CampaignType.GDPR
        )
    }

    /**
     * appendQueryParameter adds the parameter and encodes it, and it does not replace one that is
     * already there. For example, a URL whose query is "a=1" ends up as "a=1&_sp_pass_authid="
     * followed by the id.
     */
    fun appendAuthIdToUrl(url: String): String {
        val consentAuthId = SydatiaSharedPreferences.getConsentAuthId()

        return Uri.parse(url).buildUpon()
            .appendQueryParameter("_sp_pass_authid", consentAuthId)
            .build()
            .toString()

    }

    /**
     * Declared inner so the view callbacks can reach the outer spConsentLib.
     */
    inner class LocalClient : SpClient {
        override fun onConsentReady(consent: SPConsents) {
            println("onConsentReady: $consent")
        }

        override fun onError(error: Throwable) {
            error.printStackTrace()
        }

        override fun onSpFinished(sPConsents: SPConsents) {
            // The safe calls give null when there is no GDPR consent.
            val googleConsentMode = sPConsents.gdpr?.consent?.googleConsentMode

            // Only analytics storage is set. A status other than GRANTED, including a null one,
            // becomes DENIED.
            val consentSettings = mapOf(
                    FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to
                            if (googleConsentMode?.analyticsStorage == GCMStatus.GRANTED) {
                                FirebaseAnalytics.ConsentStatus.GRANTED
                            } else {
                                FirebaseAnalytics.ConsentStatus.DENIED
                            }
            )

            Firebase.analytics.setConsent(consentSettings)
        }

        override fun onUIFinished(view: View) {
            spConsentLib.removeView(view)
        }

        override fun onUIReady(view: View) {
            spConsentLib.showView(view)
        }

        /**
         * Returns the action unchanged, so the library goes on with it as chosen.
         */
        override fun onAction(view: View, consentAction: ConsentAction) = consentAction

        override fun onNativeMessageReady(
            message: MessageStructure,
            messageController: NativeMessageController
        ) = Unit

        override fun onNoIntentActivitiesFound(url: String) = Unit

        @Deprecated("onMessageReady callback will be removed in favor of onUIReady. Currently this callback is disabled.")
        override fun onMessageReady(message: JSONObject) = Unit
    }
}

// Stand-in for the consent service's library object (com.sourcepoint.cmplibrary.SpConsentLib).
// Nothing is fetched: the message and the privacy manager are the same plain view with an accept
// and a reject button, handed to the client through onUIReady on the main thread.
package com.sourcepoint.cmplibrary

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sourcepoint.cmplibrary.data.network.model.optimized.GCMStatus
import com.sourcepoint.cmplibrary.data.network.util.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.GdprConsent
import com.sourcepoint.cmplibrary.model.exposed.GdprConsents
import com.sourcepoint.cmplibrary.model.exposed.GoogleConsentMode
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

class SpConsentLib(
    private val activity: Activity,
    private val spClient: SpClient,
    private val spConfig: SpConfig
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadMessage(authId: String) {
        Log.d(TAG, "loadMessage for ${spConfig.propertyName}, authId $authId")
        // The view is always shown, while Sourcepoint shows no UI when no message is due and goes
        // straight to onConsentReady and onSpFinished.
        mainHandler.post { spClient.onUIReady(createMessageView(CampaignType.GDPR)) }
    }

    fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) {
        Log.d(TAG, "loadPrivacyManager $pmId, tab $pmTab, campaign $campaignType")
        // pmId and pmTab are only logged, while Sourcepoint opens that privacy manager on that
        // tab.
        mainHandler.post { spClient.onUIReady(createMessageView(campaignType)) }
    }

    fun showView(view: View) {
        activity.addContentView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun removeView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun createMessageView(campaignType: CampaignType): View {
        val view = LinearLayout(activity)
        view.orientation = LinearLayout.VERTICAL
        view.gravity = Gravity.CENTER
        view.setBackgroundColor(Color.WHITE)
        val padding = (24 * activity.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        // Keeps touches from reaching the screen below.
        view.isClickable = true

        val text = TextView(activity)
        text.text = "Wir bitten um Ihre Einwilligung zur Nutzung von Analyse-Diensten."
        text.gravity = Gravity.CENTER
        view.addView(text)

        val accept = Button(activity)
        accept.text = "Akzeptieren"
        accept.setOnClickListener { onChoice(view, ConsentAction(campaignType, true)) }
        view.addView(accept)

        val reject = Button(activity)
        reject.text = "Ablehnen"
        reject.setOnClickListener { onChoice(view, ConsentAction(campaignType, false)) }
        view.addView(reject)

        return view
    }

    private fun onChoice(view: View, consentAction: ConsentAction) {
        val action = spClient.onAction(view, consentAction)
        val status = if (action.accepted) GCMStatus.GRANTED else GCMStatus.DENIED
        // The choice is kept nowhere, so every loadMessage asks again, while Sourcepoint stores
        // the consents on the device.
        val consents = SPConsents(GdprConsents(GdprConsent(GoogleConsentMode(status))))
        spClient.onUIFinished(view)
        spClient.onConsentReady(consents)
        spClient.onSpFinished(consents)
    }

    private companion object {
        const val TAG = "SpConsentLib"
    }
}

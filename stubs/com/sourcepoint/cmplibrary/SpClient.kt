// Stand-in for the consent service's client callbacks (com.sourcepoint.cmplibrary.SpClient), as
// ConsentHandler implements them.
package com.sourcepoint.cmplibrary

import android.view.View
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import org.json.JSONObject

interface SpClient {
    fun onConsentReady(consent: SPConsents)

    fun onError(error: Throwable)

    fun onSpFinished(sPConsents: SPConsents)

    fun onUIFinished(view: View)

    fun onUIReady(view: View)

    /** The returned action is the one applied. */
    fun onAction(view: View, consentAction: ConsentAction): ConsentAction

    fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController)

    fun onNoIntentActivitiesFound(url: String)

    @Deprecated("onMessageReady callback will be removed in favor of onUIReady. Currently this callback is disabled.")
    fun onMessageReady(message: JSONObject)
}

// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which no
// registry here serves. Nothing is sent: events are logged and the last consent is kept.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    enum class ConsentType {
        ANALYTICS_STORAGE
    }

    enum class ConsentStatus {
        GRANTED,
        DENIED
    }

    private var consent: Map<ConsentType, ConsentStatus> = emptyMap()

    fun logEvent(name: String, params: Bundle?) {
        Log.d(TAG, "logEvent $name $params (consent $consent)")
    }

    fun setConsent(consentSettings: Map<ConsentType, ConsentStatus>) {
        consent = consentSettings
        Log.d(TAG, "setConsent $consentSettings")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"

        /** One instance per process; it needs no context, so Firebase.analytics can reach it too. */
        internal val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}

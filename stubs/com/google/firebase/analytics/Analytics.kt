// Stand-in for the Firebase Analytics Kotlin extension Firebase.analytics. The Firebase object
// itself comes from firebase-common.
package com.google.firebase.analytics

import com.google.firebase.Firebase

/**
 * This works without an initialised Firebase app, unlike Firebase, where Firebase.app throws
 * IllegalStateException.
 */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance

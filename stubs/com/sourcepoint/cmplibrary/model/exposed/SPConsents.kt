// Stand-in for the consent service's SPConsents, reduced to the path the app reads:
// gdpr.consent.googleConsentMode.analyticsStorage.
package com.sourcepoint.cmplibrary.model.exposed

import com.sourcepoint.cmplibrary.data.network.model.optimized.GCMStatus

data class SPConsents(val gdpr: GdprConsents?)

data class GdprConsents(val consent: GdprConsent)

data class GdprConsent(val googleConsentMode: GoogleConsentMode?)

data class GoogleConsentMode(val analyticsStorage: GCMStatus?)

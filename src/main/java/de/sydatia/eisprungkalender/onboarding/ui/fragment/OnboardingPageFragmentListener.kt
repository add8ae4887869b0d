/*
 * Receives deep-link actions that an onboarding page forwards from its WebView.
 */
package de.sydatia.eisprungkalender.onboarding.ui.fragment

interface OnboardingPageFragmentListener {
    fun onDeepLinkTriggered(deepLinkAction: String)
}

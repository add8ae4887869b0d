/*
 * Receives the action part of a deep link clicked in a page.
 */
package framework.letsdev.de.onboarding.networking

internal interface OnboardingWebViewClientListener {
    fun onDeepLinkTriggered(deepLinkAction:String)
}

/*
 * Receives deep-link actions from a single onboarding page fragment.
 */
package framework.letsdev.de.onboarding.ui.fragment

interface OnboardingPageFragmentListener {
    fun onDeepLinkTriggered(deepLinkAction: String)
}

/*
 * Receives deep-link actions relayed from the onboarding pager's page fragments.
 */
package framework.letsdev.de.onboarding.model

interface OnboardingPagerAdapterListener {
    fun onDeepLinkTriggered(deepLinkAction:String)
}

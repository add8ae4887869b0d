package de.sydatia.eisprungkalender.onboarding.model

/**
 * OnboardingFragment implements this and adds the current page name before forwarding.
 */
interface OnboardingPagerAdapterListener {

  /**
   * Called whenever an onboarding deep link event has been triggered.
   */
  fun onDeepLinkTriggered(deepLinkAction: String)
}

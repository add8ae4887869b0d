/*
 * Receives close, swipe and deep-link events from onboarding, each with a page name.
 */
package de.sydatia.eisprungkalender.onboarding.ui.fragment

interface OnboardingFragmentListener {
  fun onCloseButtonClicked(page: String)
  fun onPageSwiped(page: String)
  fun onDeepLinkTriggered(deepLinkAction: String, page: String)
}

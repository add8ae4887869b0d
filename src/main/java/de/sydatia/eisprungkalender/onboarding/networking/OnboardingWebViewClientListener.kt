package de.sydatia.eisprungkalender.onboarding.networking

/**
 * Listens to URL interceptions by a [WebView].
 */
interface OnboardingWebViewClientListener {

  /**
   * @param deepLinkAction is the action of the deep link.
   */
  fun onDeepLinkTriggered(deepLinkAction: String)
}

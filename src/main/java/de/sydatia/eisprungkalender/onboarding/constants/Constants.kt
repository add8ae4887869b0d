package de.sydatia.eisprungkalender.onboarding.constants

class Constants {
  /**
   * Compared with the URL scheme in OnboardingWebViewClient; the link's host carries the action.
   */
  companion object {

    // Scheme of deep links triggered from the onboarding pages
    const val deepLinkScheme = "onboarding"
  }
}

/*
 * Describes one onboarding page: its HTML asset path and reported name.
 */
package framework.letsdev.de.onboarding.model

data class OnboardingPage(val htmlPath: String?, val pageName: String?)

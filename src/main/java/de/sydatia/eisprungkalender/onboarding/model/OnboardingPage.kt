/*
 * Names one onboarding page and the HTML path it shows.
 */
package de.sydatia.eisprungkalender.onboarding.model

data class OnboardingPage(val htmlPath: String?, val pageName: String?)

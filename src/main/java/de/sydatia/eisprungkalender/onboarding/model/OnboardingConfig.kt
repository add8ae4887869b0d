/*
 * Holds the onboarding base path and page list, with equality and hashing rewritten to compare the
 * pages array by content rather than identity.
 */
package de.sydatia.eisprungkalender.onboarding.model

data class OnboardingConfig(val basePath: String?, val pages: Array<OnboardingPage?>?) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as OnboardingConfig

    if (basePath != other.basePath) return false
    if (pages != null) {
      if (other.pages == null) return false
      if (!pages.contentEquals(other.pages)) return false
    } else if (other.pages != null) return false

    return true
  }

  override fun hashCode(): Int {
    var result = basePath?.hashCode() ?: 0
    // contentHashCode keeps equal configs hashing equally.
    result = 31 * result + (pages?.contentHashCode() ?: 0)
    return result
  }
}

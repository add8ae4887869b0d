/*
 * Holds the parsed onboarding configuration: an asset base path and the ordered pages to show,
 * either of which may be null.
 */
package framework.letsdev.de.onboarding.model

data class OnboardingConfig(val basePath: String?, val pages: Array<OnboardingPage>?) {

    // Pages are compared by content, not by array reference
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
        // Two configs with equal page contents give the same hash, matching equals; a null field
        // adds 0.
        result = 31 * result + (pages?.contentHashCode() ?: 0)
        return result
    }
}

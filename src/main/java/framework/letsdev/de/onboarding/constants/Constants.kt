/*
 * Holds the URL scheme that marks a link as a deep link.
 */
package framework.letsdev.de.onboarding.constants

class Constants{

    companion object {
        const val deepLinkScheme = "onboarding"
    }
}

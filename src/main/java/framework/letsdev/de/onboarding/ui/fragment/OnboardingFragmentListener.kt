package framework.letsdev.de.onboarding.ui.fragment

/**
 * A listener whose methods can be called from the [OnboardingFragment]
 */
interface OnboardingFragmentListener {

    /**
     * Is invoked to tell the listener about an internal event of [OnboardingFragment] which was triggered
     * via an HTML's deep link. It is being provided by the deep link's [deepLinkAction] and from which [page]
     * that deep link was triggered.
     */
    fun onDeepLinkTriggered(deepLinkAction: String, page: String)

    /**
     * Is invoked to tell the listener about an internal event of [OnboardingFragment] which was triggered
     * by tapping on the close button of the [OnboardingFragment]. It is being provided from which [page]
     * the close button was tapped.
     */
    fun onCloseButtonClicked(page: String)

    /**
     * Is invoked to tell the listener about an internal event of [OnboardingFragment] which was triggered
     * after swiping to the next onboarding page. It is being provided from which [page] the swipe was triggered
     */
    fun onPageSwiped(page: String)
}

/*
 * Turns an onboarding config into pager pages, creating one HTML page fragment per configured page
 * and relaying each page's deep links to a single listener.
 */
package framework.letsdev.de.onboarding.model

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import framework.letsdev.de.onboarding.ui.fragment.OnboardingPageFragment
import framework.letsdev.de.onboarding.ui.fragment.OnboardingPageFragmentListener

internal class OnboardingPagerAdapter(
        private val onboardingConfig: OnboardingConfig,
        fragmentManager: FragmentManager,
        private val listener: OnboardingPagerAdapterListener
)
    : FragmentPagerAdapter(fragmentManager), OnboardingPageFragmentListener {

    override fun getItem(position: Int): Fragment {
        // A missing page entry or path becomes an empty string, which the page fragment treats as
        // nothing to load.
        val htmlPath: String = onboardingConfig.pages?.get(position)?.htmlPath ?: ""
        val fragment = OnboardingPageFragment.newInstance(htmlPath, onboardingConfig.basePath ?: "")
        fragment.setListener(this)
        return fragment
    }

    override fun getCount(): Int {
        return onboardingConfig.pages?.size ?: 0
    }

    override fun onDeepLinkTriggered(deepLinkAction: String) {
        listener.onDeepLinkTriggered(deepLinkAction)
    }

    fun getPageName(position: Int): String {
        // The name reported in callbacks; a missing name or page list gives "unknown".
        return onboardingConfig.pages?.get(position)?.pageName ?: "unknown"
    }
}

/*
 * Turns an OnboardingConfig into one fragment per page for a ViewPager and relays deep links from
 * those pages to its own listener. Each fragment receives the page's HTML path and the shared base
 * path, and registers the adapter as its listener.
 */
package de.sydatia.eisprungkalender.onboarding.model

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import de.sydatia.eisprungkalender.onboarding.ui.fragment.OnboardingPageFragment
import de.sydatia.eisprungkalender.onboarding.ui.fragment.OnboardingPageFragmentListener

class OnboardingPagerAdapter(
  private val onboardingConfig: OnboardingConfig,
  fragmentManager: FragmentManager,
  private val listener: OnboardingPagerAdapterListener
) :
  FragmentPagerAdapter(fragmentManager),
  OnboardingPageFragmentListener {

  /**
   * Get fragment at position.
   */
  override fun getItem(position: Int): Fragment {
    // A missing page list or null page yields an empty path instead of failing.
    val htmlPath = onboardingConfig.pages?.get(position)?.htmlPath.orEmpty()
    val basePath = onboardingConfig.basePath.orEmpty()
    val fragment = OnboardingPageFragment.newInstance(htmlPath, basePath)
    fragment.setListener(this)

    return fragment
  }

  /**
   * Get total count of pages.
   */
  override fun getCount(): Int {
    return onboardingConfig.pages?.count() ?: 0
  }

  /**
   * Called whenever an onboarding deep link event has been triggered.
   */
  override fun onDeepLinkTriggered(deepLinkAction: String) {
    listener.onDeepLinkTriggered(deepLinkAction)
  }

  /**
   * Get name of page at position.
   */
  fun getPageName(position: Int): String {
    // Null list, null entry or null name all fall back to "unknown".
    return onboardingConfig.pages?.get(position)?.pageName ?: "unknown"
  }
}

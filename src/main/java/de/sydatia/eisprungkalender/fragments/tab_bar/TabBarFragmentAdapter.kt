/*
 * Maps bottom navigation item ids to tab page fragments. getFragment builds a new page of the
 * matching class each time it is called. It then returns a page of that same class already in the
 * fragment manager if there is one, otherwise the new, unattached instance. This keeps each page
 * class to a single instance per manager.
 */
package de.sydatia.eisprungkalender.fragments.tab_bar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.fragments.FragmentPageCalendar
import de.sydatia.eisprungkalender.fragments.FragmentPageCommunity
import de.sydatia.eisprungkalender.fragments.FragmentPageGuide
import de.sydatia.eisprungkalender.fragments.FragmentPageService
import de.sydatia.eisprungkalender.fragments.FragmentPageSponsor

class TabBarFragmentAdapter {
    fun getFragment(tabBarItemId: Int, fragmentManager: FragmentManager): Fragment? {
        // An unknown id yields null. When a cached page is found, the newly built instance is only
        // used for its class and is discarded.
        return createNewFragment(tabBarItemId)?.let{ newFragment ->
            getCachedFragment(newFragment, fragmentManager) ?: newFragment
        }
    }

    private fun createNewFragment(tabBarItemId: Int): Fragment? {
        return when (tabBarItemId) {
            R.id.bottom_navigation_calendar -> FragmentPageCalendar()
            R.id.bottom_navigation_community -> FragmentPageCommunity()
            R.id.bottom_navigation_guide -> FragmentPageGuide()
            R.id.bottom_navigation_more -> FragmentPageService()
            R.id.bottom_navigation_sponsor -> FragmentPageSponsor()
            else -> null
        }
    }

    private fun getCachedFragment(newFragment: Fragment, fragmentManager: FragmentManager): Fragment? {
        // Matches on exact runtime class and returns the first match, so a subclass is not treated
        // as cached.
        return fragmentManager.fragments.firstOrNull { otherFragment -> otherFragment::class.java == newFragment::class.java }
    }
}

package de.sydatia.eisprungkalender.components

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.fragments.FragmentDay
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * Only the page on screen is resumed; neighbouring day pages stay created but not resumed.
 */
class DayFragmentPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
	private val titleDateFormatter = DateTimeFormat.forPattern("d. MMMM")

	// A page position is the number of days since the epoch, counted in UTC both ways, so a page
	// and its date are the same day in any time zone
	fun getDate(position: Int): LocalDate {
		// Long math avoids Int overflow. For example, 19000 days gives 1,641,600,000,000 ms.
		val dateMillis = 1000 * 60 * 60 * 24 * position.toLong()
		return LocalDate(dateMillis, DateTimeZone.UTC)
	}

	fun getPositionForDate(date: LocalDate): Int {
		// Integer division drops any part of a day.
		return (date.dateOnly().toDateTimeAtStartOfDay(DateTimeZone.UTC).millis / (1000 * 60 * 60 * 24)).toInt()
	}

	override fun getItem(position: Int): Fragment {
		val date = getDate(position)
		return FragmentDay.newInstance(date)
	}

	override fun getPageTitle(position: Int): String {
		val date = getDate(position)
		return titleDateFormatter.print(date)
	}

	override fun getCount(): Int {
		// The maximum count leaves paging practically unbounded, since each position is one day.
		return Integer.MAX_VALUE
	}
}

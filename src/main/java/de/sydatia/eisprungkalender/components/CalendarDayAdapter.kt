/*
 * Supplies one CalendarDayView per day to a grid. Position n is firstDate plus n days.
 * firstDate..lastDate is the padded range that the positions cover, and startDate..endDate is the
 * inner range drawn at full opacity. One of the two setup overloads must run before views are
 * requested; until then all four dates are today and there are no items.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.extensions.daysUntil
import de.sydatia.eisprungkalender.extensions.firstDateInWeek
import de.sydatia.eisprungkalender.extensions.lastDateInWeek
import de.sydatia.eisprungkalender.models.OvCalendar
import org.joda.time.LocalDate

class CalendarDayAdapter(val context: Context) : BaseAdapter() {
	/**
	 * Inclusive number of days from firstDate to lastDate, which is also the item count.
	 */
	var dayCount = 0

	var startDate = LocalDate()
	var endDate = LocalDate()
	var firstDate = LocalDate()
	var lastDate = LocalDate()

	fun setup(calendar: OvCalendar) {
		val firstCycle = calendar.cycles.firstOrNull()
		val lastCycle = calendar.cycles.lastOrNull()

		// With no cycles, the previous range stays as it was.
		if (firstCycle == null || lastCycle == null) return

		// The cycles' days are drawn in full, from the first begin to the last cycle's last day.
		startDate = firstCycle.beginDate.dateOnly()
		// endDate is the day before the cycle that follows the last one, so the last cycle is
		// shown to its final day.
		endDate = calendar.nextCycleDate(lastCycle).addDays(-1).dateOnly()
		// Starts one whole week before the week of the first cycle.
		firstDate = firstCycle.beginDate.firstDateInWeek().addDays(-7)
		lastDate = calendar.nextCycleDate(lastCycle).lastDateInWeek()
		// Plus one because both ends count; e.g. firstDate on the 1st and lastDate on the 14th
		// gives daysUntil 13 and 14 days.
		dayCount = firstDate.daysUntil(lastDate) + 1

	}

	fun setup(startDate: LocalDate, endDate: LocalDate) {
		this.startDate = startDate.dateOnly()
		this.endDate = endDate.dateOnly()
		firstDate = startDate.firstDateInWeek()
		lastDate = endDate.lastDateInWeek()
		dayCount = firstDate.daysUntil(lastDate) + 1
	}

	/**
	 * Dates outside the grid clamp to its first or last position instead of giving an out-of-range
	 * index.
	 */
	fun dateIndex(date: LocalDate): Int {
		if (date < firstDate) {
			return 0
		} else if (date > lastDate) {
			return dayCount - 1
		} else {
			return firstDate.daysUntil(date)
		}
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val date = firstDate.addDays(position)

		// Reuses convertView only if it is already a CalendarDayView.
		val dayView = (convertView as? CalendarDayView) ?: CalendarDayView(context)
		// Skipped in the layout editor, where the context is not an SydatiaActivity.
		if (!dayView.isInEditMode) {
			val calendar = (context as SydatiaActivity).sydatiaHelper.calendar
			dayView.updateFromDate(date, calendar)

			// The check below endDate plus one day makes endDate itself inclusive; days in the
			// padding are drawn at half opacity.
			if (date >= startDate && date < endDate.addDays(1)) dayView.alpha = 1f
			else dayView.alpha = 0.5f
		}

		return dayView
	}

	override fun getItem(position: Int): Any = getDate(position)

	fun getDate(position: Int): LocalDate {
		return firstDate.addDays(position)
	}

	override fun getItemId(position: Int): Long {
		// The date's milliseconds give each day its own stable id.
		return getDate(position).toDate().time
	}

	override fun getCount(): Int {
		return dayCount
	}
}

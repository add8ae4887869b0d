/*
 * Shows the details of one day in a fragment. The date travels in the arguments bundle as epoch
 * milliseconds. onCreateView turns it back into a LocalDate and hands the inflated layout to a
 * DayHolder, which binds and then updates the views.
 */
package de.sydatia.eisprungkalender.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.SydatiaFragment
import de.sydatia.eisprungkalender.components.DayHolder

import java.util.Date

import org.joda.time.LocalDate

class FragmentDay : SydatiaFragment() {
	companion object {
		private const val CURRENT_DATE = "current-date-key"

		fun newInstance(date: LocalDate): FragmentDay {
			val f = FragmentDay()
			val args = Bundle()
			// toDate() gives midnight of the day in the default time zone, and fromDateFields
			// reads the same fields back in that zone, so the day round-trips.
			args.putLong(CURRENT_DATE, date.toDate().time)
			f.arguments = args
			return f
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = inflater.inflate(R.layout.fragment_day, container, false) as ViewGroup

		// Without arguments the layout is returned unbound and empty.
		val args = arguments ?: return view

		val ms = args.getLong(CURRENT_DATE)
		val date = LocalDate.fromDateFields(Date(ms))
		// The host must be an SydatiaActivity, or this cast throws.
		val holder = DayHolder(context as SydatiaActivity, view, date)

		holder.bindViews()
		holder.updateViews()

		return view
	}
}

/*
 * A scrollable grid of calendar days under a month title. On init it inflates calendar_view and
 * gives the GridView a CalendarDayAdapter. Each scroll event then recomputes the title from the
 * rows on screen. The adapter's range is set from outside through adapter, and scrollToDate moves
 * the grid to a given day.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.lastDateInWeek
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class CalendarView(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), AbsListView.OnScrollListener {
	val gridView by lazy { findViewById<GridView>(R.id.grid_view) }
	val dateText by lazy { findViewById<TextView>(R.id.date_text) }
	val buttonPrev by lazy { findViewById<ImageButton>(R.id.button_prev) }
	val buttonNext by lazy { findViewById<ImageButton>(R.id.button_next) }
	/**
	 * The lazy cast is first read after init has assigned the adapter, so it finds a
	 * CalendarDayAdapter.
	 */
	val adapter by lazy { gridView.adapter as CalendarDayAdapter }
	val formatter by lazy { DateTimeFormat.forPattern("MMMM yyyy") }

	init {
		LayoutInflater.from(context).inflate(R.layout.calendar_view, this, true)

		gridView.adapter = CalendarDayAdapter(context)
		gridView.setOnScrollListener(this)
	}

	fun updateTitle() {
		// Looks 7 positions past the first visible one; e.g. first visible 14 gives firstDate plus
		// 21 days.
		val centerIndex = gridView.firstVisiblePosition + 7
		val centerDate = adapter.firstDate.addDays(centerIndex)
		// Uses the end of that date's week, so a week spanning two months is titled with the later
		// month.
		val weekEnd = centerDate.lastDateInWeek()
		dateText.text = formatter.print(weekEnd)
	}

	/**
	 * Left empty; the title depends only on position, which onScroll covers.
	 */
	override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

	}

	override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
		updateTitle()
	}

	fun scrollToDate(date: LocalDate) {
		// Keeps the selection within 0 to dayCount - 1.
		gridView.setSelection(Math.min(Math.max(0, adapter.dateIndex(date)), adapter.dayCount - 1))
	}
}

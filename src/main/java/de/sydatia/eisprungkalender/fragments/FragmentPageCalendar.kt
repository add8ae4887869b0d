/*
 * Shows the cycle calendar one month at a time as a tab page, with buttons to step between months,
 * open info or settings, and open a tapped day. The view binding is inflated and wired once per
 * fragment instance and kept across view recreation. The info overlay and dynamic ad managers are
 * rebuilt on each onCreateView and dropped in onDestroyView. updateMonth is the shared refresh: it
 * reloads the grid for the month in date, broadcasts the current cycle's fertile start date,
 * rechecks the overlay and updates the ad. Navigation, onResume and visibility changes all call it
 * or repeat its overlay and ad steps.
 */
package de.sydatia.eisprungkalender.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.sydatia.eisprungkalender.CalendarInfoActivity
import de.sydatia.eisprungkalender.DayActivity
import de.sydatia.eisprungkalender.SettingsActivity
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.SydatiaFragment
import de.sydatia.eisprungkalender.components.DynamicAdManager
import de.sydatia.eisprungkalender.components.InfoOverlayManager
import de.sydatia.eisprungkalender.databinding.FragmentPageCalendarBinding
import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.extensions.firstDateInMonth
import de.sydatia.eisprungkalender.extensions.lastDateInMonth
import de.sydatia.eisprungkalender.extensions.lastDateInWeek
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarContentFragment

import org.joda.time.LocalDate

class FragmentPageCalendar : SydatiaFragment(),
	TabBarContentFragment {
	/**
	 * Survives onDestroyView, so binding is non-null from the first onCreateView on; reading it
	 * earlier throws.
	 */
	private var cachedView: FragmentPageCalendarBinding? = null
	private val binding get() = cachedView!!
	lateinit var date: LocalDate
	private var isBeingDisplayed: Boolean = false
	private var infoOverlayManager: InfoOverlayManager? = null
	private var dynamicAdManager: DynamicAdManager? = null
	
	init {
		// Starts on the first date of the current month; every later value is also a
		// first-of-month.
		date = firstDateInMonth(dateOnly(LocalDate()))
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		// The binding is kept and returned as is, so the calendar is bound once per fragment
		// instance; the overlay and ad managers, released in onDestroyView, are set up again.
		if (cachedView != null) {
			setupInfoOverlay(binding)
			setupDynamicAd(binding)
			return binding.root
		}
		
		val b = instantiateView(inflater, container)
		bindCalendar(b)
		setupInfoOverlay(b)
		setupDynamicAd(b)
		
		cachedView = b
		return binding.root
	}
	
	override fun onResume() {
		// Read before super.onResume, so it reflects the state from before the base class runs.
		val shouldMakeVisible = !this.wasShown
		
		super.onResume()
		
		if (this.isBeingDisplayed || shouldMakeVisible) {
			this.setVisible(true)
		}
		
		val binding = cachedView ?: return
		updateMonth(binding)
	}
	
	/**
	 * Only refreshes the overlay; does nothing while the manager is null, such as before the view
	 * exists or after it is destroyed.
	 */
	override fun setSelected() {
		val currentCycle = this.sydatiaCalendar.currentCycle()
		val nextCycle = currentCycle?.let { this@FragmentPageCalendar.sydatiaCalendar.nextCycle(it) }
		
		infoOverlayManager?.checkForUpdates(
			currentCycle = currentCycle,
			nextCycle = nextCycle,
		)
	}
	
	private fun instantiateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
	): FragmentPageCalendarBinding {
		val b = FragmentPageCalendarBinding.inflate(inflater, container, false)
		
		b.infoButton.setOnClickListener {
			context?.startActivity(Intent(context, CalendarInfoActivity::class.java))
		}
		b.settingsButton.setOnClickListener {
			context?.let {
				it.startActivity(SettingsActivity.buildIntent(it, SettingsActivity.MODE_BASIC_SETTINGS))
			}
		}
		
		return b
	}
	
	private fun bindCalendar(b: FragmentPageCalendarBinding) {
		val calendarView = b.fragmentPageCalendarCalendarView
		
		// The grid item id is passed straight on as the day identifier for DayActivity.
		calendarView.gridView.setOnItemClickListener { _, _, _, id ->
			onItemClicked(id)
		}
		
		calendarView.buttonPrev.setOnClickListener {
			// Stepping back one day from the first of the month lands in the previous month, whose
			// first date becomes the candidate.
			val date = firstDateInMonth(addDays(firstDateInMonth(this.date), -1))
			
			// Allowed while any day of that month is on or after the calendar's minDate.
			if (lastDateInMonth(date) >= sydatiaCalendar.minDate) {
				sydatiaTracker.trackScreen_Calendar()
				
				this.date = date
				updateMonth(b)
			}
		}
		
		calendarView.buttonNext.setOnClickListener {
			// The day after the month's last date is always the first of the next month.
			val date = addDays(lastDateInMonth(this.date), 1)
			// Forward navigation stops at months starting 915 days or more from today.
			if (date < addDays(LocalDate(), 915)) {
				this.date = date
				// Extends to the end of the week holding the month's last day, since the grid can
				// show those trailing days; the calendar is recalculated only when this passes its
				// maxDate.
				val dateMax = lastDateInWeek(lastDateInMonth(date))
				
				if (dateMax > sydatiaCalendar.maxDate) {
					sydatiaCalendar.recalculate(
						firstDateInMonth(this.date),
						dateMax
					)
				}
				
				sydatiaTracker.trackScreen_Calendar()
				updateMonth(b)
			}
		}
		
		// Fills the grid for the initial month once the listeners are in place.
		updateMonth(b)
	}
	
	private fun setupInfoOverlay(b: FragmentPageCalendarBinding) {
		val activity = this.context
		// Outside a SydatiaActivity no overlay manager is made, so every later overlay check is
		// skipped.
		if (activity == null || activity !is SydatiaActivity) {
			return
		}
		
		infoOverlayManager = InfoOverlayManager(
			context = activity,
			overlayContainer = b.fragmentPageCalendarInfoOverlayContainer,
			calendarView = b.fragmentPageCalendarCalendarView
		)
		
		val currentCycle = activity.sydatiaCalendar.currentCycle()
		val nextCycle = currentCycle?.let { activity.sydatiaCalendar.nextCycle(it) }
		
		infoOverlayManager?.checkForUpdates(
			currentCycle = currentCycle,
			nextCycle = nextCycle,
		)
	}
	
	private fun setupDynamicAd(b: FragmentPageCalendarBinding) {
		val c = context ?: return
		dynamicAdManager = DynamicAdManager(
			fragment = this,
			context = c,
			adContainer = b.fragmentPageCalendarSponsor,
			calendarView = b.fragmentPageCalendarCalendarView
		)
		dynamicAdManager?.setupDynamicAd()
	}
	
	private fun updateMonth(b: FragmentPageCalendarBinding) {
		val cv = b.fragmentPageCalendarCalendarView
		// The adapter gets the month's first and last dates; the title is refreshed after the data
		// change.
		cv.adapter.setup(firstDateInMonth(this.date), lastDateInMonth(this.date))
		cv.adapter.notifyDataSetChanged()
		cv.updateTitle()
		
		// The broadcast is sent only when the host is a SydatiaActivity and the current cycle has
		// a fertile start date, given as epoch milliseconds.
		val intent = Intent("fertile-date-changed")
		val mainActivity = activity as? SydatiaActivity
		if (mainActivity != null) {
			val cycle = mainActivity.sydatiaCalendar.currentCycle()
			val fertileStartDate = cycle?.fertileStartDate()
			
			if (fertileStartDate != null) {
				intent.putExtra(
					"fertile-date-extra",
					fertileStartDate.toDate().time
				)
				
				LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent)
			}
		}
		
		val currentCycle = this.sydatiaCalendar.currentCycle()
		val nextCycle = currentCycle?.let { this@FragmentPageCalendar.sydatiaCalendar.nextCycle(it) }
		
		infoOverlayManager?.checkForUpdates(
			currentCycle = currentCycle,
			nextCycle = nextCycle,
		)
		
		dynamicAdManager?.onLayoutChanged()
	}
	
	private fun onItemClicked(id: Long) {
		val context = context ?: return
		
		val intent = DayActivity.buildIntent(context, id)
		context.startActivity(intent)
	}
	
	override fun onSoftBackButtonPressed(): Boolean {
		return onSoftBackPressed()
	}
	
	override fun onHardBackButtonPressed(): Boolean {
		return onHardBackPressed()
	}
	
	override fun setVisible(visible: Boolean) {
		// Remembered so onResume can repeat the tracking, the overlay check and the banner. Acts
		// only after the fragment has been shown once, and never on hide.
		this.isBeingDisplayed = visible
		if (visible && this.wasShown) {
			// Tracks only while resumed; otherwise onResume calls setVisible again to track then.
			this.publishScreenViewEvent()
			
			val currentCycle = this.sydatiaCalendar.currentCycle()
			val nextCycle = currentCycle?.let { this@FragmentPageCalendar.sydatiaCalendar.nextCycle(it) }
			
			infoOverlayManager?.checkForUpdates(
				currentCycle = currentCycle,
				nextCycle = nextCycle
			)
			
			dynamicAdManager?.onLayoutChanged()
		}
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		
		// The ad manager is cleaned up before both managers are released; the kept binding is left
		// for the next onCreateView.
		dynamicAdManager?.cleanup()
		infoOverlayManager = null
		dynamicAdManager = null
	}
	
	private fun publishScreenViewEvent() {
		if (!this.isResumed) {
			return
		}
		this.sydatiaTracker.trackScreen_Calendar()
	}
}

package de.sydatia.eisprungkalender.components

import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.models.OvCycle
import de.sydatia.eisprungkalender.models.recommendations.ArticleHeaderViewModel
import de.sydatia.eisprungkalender.models.recommendations.ArticleHeaderViewModelFactory
import de.sydatia.eisprungkalender.services.SydatiaPreferences
import org.joda.time.LocalDate

/**
 * Manages the info overlay card that is shown over the calendar.
 * The overlay provides contextual ovulation information and can be dismissed for the current day.
 */
class InfoOverlayManager(
    private val context: SydatiaActivity,
    private val overlayContainer: ViewGroup,
    private val calendarView: CalendarView? = null
) {
    private val preferences = SydatiaPreferences.fromContext(context)
    private var currentOverlayCard: InfoOverlayCard? = null

    companion object {
        private const val PREF_LAST_SHOWN_DATE = "last_info_overlay_date"
        private const val PREF_DISMISSED_INFO_PREFIX = "dismissed_info_"
        private const val TAG = "InfoOverlayManager"
    }

    /**
     * Updates the info overlay based on current cycle data and date.
     * The overlay is shown unless it was already dismissed today.
     * Always queries fresh information based on current date.
     *
     * @param currentCycle The current ovulation cycle
     * @param nextCycle The next ovulation cycle if available
     * @param currentDate The current date (defaults to today)
     */
    fun updateInfoOverlay(
        currentCycle: OvCycle?,
        nextCycle: OvCycle?,
        currentDate: LocalDate = LocalDate.now()
    ) {
        Log.i(TAG, "=== INFO OVERLAY UPDATE ===")
        Log.i(TAG, "Date: $currentDate")
        Log.i(TAG, "Has current cycle: ${currentCycle != null}")

        // Clear any existing overlay first
        clearCurrentOverlay()

        // Use the ArticleHeaderViewModel to determine content based on current cycle state
        // Always query fresh information based on current date
        val headerViewModel = if (currentCycle != null) {
            Log.i(TAG, "Creating header view model for cycle...")
            // With no current cycle there is no view model, so no card is shown.
            ArticleHeaderViewModelFactory.createArticleHeaderViewModel(currentCycle, nextCycle, currentDate, context)
        } else null

        if (headerViewModel != null) {
            val title = headerViewModel.title.toString()
            val description = headerViewModel.description.toString()

            Log.i(TAG, "📝 Header ViewModel found:")
            Log.i(TAG, "   Title: $title")
            // Only the first 100 characters are logged, with "..." marking a cut.
            Log.i(TAG, "   Description: ${description.take(100)}${if (description.length > 100) "..." else ""}")

            // Check if this overlay was already dismissed today
            val overlayKey = generateOverlayKey(currentDate, title)
            val wasDismissedToday = wasOverlayDismissedToday(overlayKey)

            Log.i(TAG, "   Overlay key: $overlayKey")
            Log.i(TAG, "   Was dismissed today: $wasDismissedToday")

            if (!wasDismissedToday) {
                Log.i(TAG, "🎯 Showing overlay")

                val overlayCard = InfoOverlayCard(context)

                overlayCard.configure(headerViewModel) {
                    dismissOverlay(headerViewModel)
                }

                // Show the container and add the card
                overlayContainer.visibility = View.VISIBLE
                overlayContainer.addView(overlayCard)

                // Position the overlay over the calendar grid
                positionOverlayOverCalendar()

                // Show with animation
                overlayCard.showWithAnimation()

                currentOverlayCard = overlayCard
                Log.i(TAG, "✅ Overlay card displayed with slide-in animation")
            } else {
                Log.i(TAG, "❌ Overlay was dismissed today - not showing")
            }
        } else {
            Log.i(TAG, "❌ No header view model - no overlay to show")
        }

        // Save the last shown date
        saveLastShownDate(currentDate)
        Log.i(TAG, "=== END OVERLAY UPDATE ===")
    }

    /**
     * Dismisses the current overlay and stores the dismissal state
     */
    private fun dismissOverlay(headerViewModel: ArticleHeaderViewModel) {
        // This acts only while a card is shown, so a second tap after the reference is cleared
        // saves nothing more.
        currentOverlayCard?.let { card ->
            val overlayKey = generateOverlayKey(LocalDate.now(), headerViewModel.title)
            Log.i(TAG, "🗑️ Dismissing overlay")
            Log.i(TAG, "    Overlay key: $overlayKey")
            Log.i(TAG, "    Date: ${LocalDate.now()}")

            card.hideWithAnimation()
            currentOverlayCard = null

            // Mark as dismissed for today
            saveDismissalState(overlayKey, LocalDate.now())
            Log.i(TAG, "💾 Dismissal state saved")
        }
    }

    /**
     * Clears the current overlay from the view
     */
    private fun clearCurrentOverlay() {
        Log.i(TAG, "🧹 Clearing current overlay")
        overlayContainer.removeAllViews()
        overlayContainer.visibility = View.GONE
        currentOverlayCard = null
    }

    /**
     * Generates a unique key for the overlay based on date and content
     */
    private fun generateOverlayKey(date: LocalDate, title: String): String {
        // The key pairs the date with the title's hash, for example "yyyy-MM-dd_" plus a possibly
        // negative Int. A different title on the same day gets a new key, so changed content shows
        // again even after a dismissal.
        return "${date.toString("yyyy-MM-dd")}_${title.hashCode()}"
    }

    /**
     * Checks if an overlay was already dismissed today
     */
    private fun wasOverlayDismissedToday(overlayKey: String): Boolean {
        val savedDate = preferences.sharedPreferences()
            .getString(PREF_DISMISSED_INFO_PREFIX + overlayKey, null)
        val todayString = LocalDate.now().toString("yyyy-MM-dd")
        // The stored value is the dismissal date, not a flag. An entry saved on an earlier day
        // does not match today's string and counts as not dismissed.
        return savedDate == todayString
    }

    /**
     * Saves the dismissal state for today
     */
    private fun saveDismissalState(overlayKey: String, date: LocalDate) {
        preferences.sharedPreferences()
            .edit()
            .putString(PREF_DISMISSED_INFO_PREFIX + overlayKey, date.toString("yyyy-MM-dd"))
            .apply()
    }

    /**
     * Saves the last shown date
     */
    private fun saveLastShownDate(date: LocalDate) {
        preferences.sharedPreferences()
            .edit()
            .putString(PREF_LAST_SHOWN_DATE, date.toString("yyyy-MM-dd"))
            .apply()
    }

    /**
     * Gets the last shown date
     */
    private fun getLastShownDate(): LocalDate? {
        val dateString = preferences.sharedPreferences()
            .getString(PREF_LAST_SHOWN_DATE, null)
        // The stored "yyyy-MM-dd" text is the ISO form that LocalDate.parse reads back.
        return dateString?.let { LocalDate.parse(it) }
    }

    /**
     * Forces an update of the overlay. Should be called when the calendar view is accessed.
     * Always queries fresh information based on current date.
     */
    fun checkForUpdates(currentCycle: OvCycle?, nextCycle: OvCycle?) {
        val today = LocalDate.now()
        val lastShown = getLastShownDate()

        Log.i(TAG, "🔍 Checking for overlay updates")
        Log.i(TAG, "   Today: $today")
        Log.i(TAG, "   Last shown date: $lastShown")
        Log.i(TAG, "   → Need to update overlay (new day or first time)")
        // lastShown is only logged, and the update runs on every call.
        updateInfoOverlay(currentCycle, nextCycle, today)
    }

    /**
     * Updates the overlay when the current cycle changes
     */
    fun onCycleChanged(newCycle: OvCycle?, newNextCycle: OvCycle?) {
        Log.i(TAG, "🔄 Cycle changed - updating overlay")
        updateInfoOverlay(newCycle, newNextCycle)
    }

    /**
     * Positions the overlay container over the calendar grid
     */
    private fun positionOverlayOverCalendar() {
        calendarView?.also { calView ->
            calView.post {
                try {
                    // Get the GridView location and dimensions
                    val gridView = calView.gridView
                    val gridLocation = IntArray(2)
                    gridView.getLocationInWindow(gridLocation)

                    // Get the parent layout location  
                    val parentLayout = overlayContainer.parent as View
                    val parentLocation = IntArray(2)
                    parentLayout.getLocationInWindow(parentLocation)

                    // Calculate relative position
                    val relativeX = gridLocation[0] - parentLocation[0]
                    val relativeY = gridLocation[1] - parentLocation[1]

                    // Calculate center position of the grid
                    val gridCenterX = relativeX + (gridView.width / 2)
                    // Continuing the example, a grid height of 400 gives gridCenterY 200 + 200 =
                    // 400.
                    val gridCenterY = relativeY + (gridView.height / 2)

                    // Wait for overlay to be laid out to get its dimensions
                    overlayContainer.post {
                        val overlayWidth = overlayContainer.width
                        val overlayHeight = overlayContainer.height

                        // Calculate position to center the overlay on the grid
                        val left = gridCenterX - (overlayWidth / 2)
                        // Continuing the example, an overlay height of 200 gives top 400 - 100 =
                        // 300.
                        val top = gridCenterY - (overlayHeight / 2)

                        // Update the layout parameters with the calculated position
                        val layoutParams = overlayContainer.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.leftMargin = left
                        layoutParams.topMargin = top
                        overlayContainer.layoutParams = layoutParams

                        Log.d(TAG, "Overlay positioned at: left=$left, top=$top")
                        Log.d(TAG, "Grid center: x=$gridCenterX, y=$gridCenterY")
                        Log.d(TAG, "Overlay size: ${overlayWidth}x${overlayHeight}")
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "Error positioning overlay over calendar grid", e)
                    // Fallback to default behavior
                    val layoutParams = overlayContainer.layoutParams as ViewGroup.MarginLayoutParams
                    // The fallback places the container 120dp from the top at the parent's left
                    // edge.
                    layoutParams.topMargin = 120.dpToPx(context.resources)
                    layoutParams.leftMargin = 0
                    overlayContainer.layoutParams = layoutParams
                }
            }
        } ?: run {
            Log.w(TAG, "Calendar view not available for positioning")
        }
    }
}

/**
 * Converts dp to pixels
 */
private fun Int.dpToPx(resources: Resources): Int {
    val density = resources.displayMetrics.density
    // The result is truncated toward zero, so 120 at density 2.75 gives 330 px.
    return (this * density).toInt()
}

/*
 * Shows one static layout and reports the legend screen to the tracker.
 */
package de.sydatia.eisprungkalender

import android.os.Bundle

/**
 * Legend of the calendar's colours and symbols, opened from the calendar's info button.
 */
class CalendarInfoActivity : SydatiaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_calendar_info)
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs in onResume rather than onCreate, so each return to the screen counts
        // again.
        sydatiaTracker.trackScreen_Legende()
    }
}

/*
 * Shows one day per page in a swipeable pager, starting on the day passed in the launching intent.
 * The selected day is kept in date. It is read from the intent in onCreate and applied to the
 * pager once data has loaded. Each page change updates it, and it is saved and restored so a
 * recreated screen returns to the same day. A settings menu entry opens the basic settings screen.
 */
package de.sydatia.eisprungkalender

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.viewpager.widget.ViewPager

import de.sydatia.eisprungkalender.components.DayFragmentPagerAdapter
import de.sydatia.eisprungkalender.extensions.dateFromMillis
import de.sydatia.eisprungkalender.extensions.dateOnly

import org.joda.time.LocalDate

class DayActivity : SydatiaActivity(), ViewPager.OnPageChangeListener {

    /**
     * Starts as today, which is also the fallback when neither the intent nor the saved state
     * carries a date.
     */
    var date: LocalDate = LocalDate().dateOnly()
    val viewPager: ViewPager by lazy { findViewById(R.id.view_pager) }
    val pagerAdapter: DayFragmentPagerAdapter by lazy {
        DayFragmentPagerAdapter(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_day)

        // The extra is epoch milliseconds; without it, today's millis go in and today comes back
        // out.
        date = intent.getLongExtra(EXTRA_DATE, date.toDate().time).dateFromMillis().dateOnly()
    }

    public override fun onDataLoaded() {
        super.onDataLoaded()

        // The adapter is attached before currentItem is set, because ViewPager ignores item
        // changes while it has no adapter.
        if (isCreated) {
            viewPager.adapter = pagerAdapter
            viewPager.addOnPageChangeListener(this)
            viewPager.currentItem = pagerAdapter.getPositionForDate(date)
            // A recreated pager is already on its saved page and selects nothing, so the title is
            // set here as well.
            title = pagerAdapter.getPageTitle(viewPager.currentItem)
        }
    }

    override fun onResume() {
        super.onResume()
        sydatiaTracker.trackScreen_DayDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.settings_button -> {
            startActivity(SettingsActivity.buildIntent(this, SettingsActivity.MODE_BASIC_SETTINGS))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Stored as epoch milliseconds under a key prefixed with "field_", so it stays apart from
        // the intent extra name.
        savedInstanceState.putLong("field_" + EXTRA_DATE, date.toDate().time)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        date = savedInstanceState
            .getLong("field_" + EXTRA_DATE, date.toDate().time)
            .dateFromMillis()
            .dateOnly()
        // If onDataLoaded has not attached the adapter yet, ViewPager ignores this change, and the
        // restored date takes effect when onDataLoaded positions the pager.
        viewPager.currentItem = pagerAdapter.getPositionForDate(date)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // empty
    }

    override fun onPageSelected(position: Int) {
        // The screen title and the date kept for a recreated screen follow the selected day.
        title = pagerAdapter.getPageTitle(position)
        date = pagerAdapter.getDate(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // empty
    }

    companion object {
        val EXTRA_DATE = "extra_date"

        /**
         * time is epoch milliseconds, which onCreate turns back into a date with dateFromMillis.
         */
        fun buildIntent(context: Context, time: Long): Intent {
            val intent = Intent(context, DayActivity::class.java)
            intent.putExtra(EXTRA_DATE, time)
            return intent
        }
    }
}

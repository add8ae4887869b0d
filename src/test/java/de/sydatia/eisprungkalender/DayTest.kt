/*
 * Exercises DayActivity, the swipeable per-day screen, against a calendar whose cycle began two
 * days before today. storeCycle stores that period begin through the real start and settings
 * screens. openDay then builds the screen with a Robolectric controller kept in screen, so that
 * recreated can rebuild it as the system would. The helpers find the resumed FragmentDay page, its
 * header texts and its DaySettingsItem rows by fixed indices. Stored values are always checked by
 * reading the calendar back, not by trusting the view.
 */
package de.sydatia.eisprungkalender

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.sydatia.eisprungkalender.components.DaySettingsItem
import de.sydatia.eisprungkalender.components.RadioGroupList
import de.sydatia.eisprungkalender.fragments.FragmentDay
import de.sydatia.eisprungkalender.models.OvulationTest
import de.sydatia.eisprungkalender.services.AppHelperService
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DayTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication() as SydatiaApplication
    /**
     * Today is cycle day 3. All dates are offsets from this value, e.g. begin.plusDays(5) is
     * "Zyklustag 6".
     */
    private val begin = LocalDate().minusDays(2)
    /**
     * Set by openDay; calling recreated before openDay throws.
     */
    private lateinit var screen: ActivityController<DayActivity>

    @Test
    fun dayScreenStoresTogglesAndNotesAndSwipesToNeighbours() {
        storeCycle()
        val date = begin.plusDays(5)
        val day = openDay(date)
        assertEquals(listOf("Kaum fruchtbar", "Zyklustag 6"), header(day))

        item(day, SEX).itemContainer.performClick()
        // Each settle waits for the stored value, and the assertion repeats the condition so that
        // a time-out fails right here.
        settle { storedDay(date).sex == true }
        assertEquals(true, storedDay(date).sex)
        item(day, FOLIC).itemContainer.performClick()
        settle { storedDay(date).folicAcid == true }
        assertEquals(true, storedDay(date).folicAcid)
        // No save step follows: changing the text alone must store the note.
        page(day).findViewById<EditText>(R.id.notes_edit_text).setText("Kopfweh")
        settle { storedDay(date).notes == "Kopfweh" }
        assertEquals("Kopfweh", storedDay(date).notes)

        // Swiping one page forward shows the next date as "d. MMMM" in the title and moves the
        // header to day 7.
        swipe(day, 1)
        assertEquals(DateTimeFormat.forPattern("d. MMMM").print(date.plusDays(1)), day.title.toString())
        assertEquals(listOf("Kaum fruchtbar", "Zyklustag 7"), header(day))
    }

    @Test
    fun titleNamesOvulationFertileAndOtherDays() {
        storeCycle()
        val day = openDay(begin.plusDays(14))
        // Trace for this cycle: begin+14 is ovulation (day 15), begin+11 is fertile (day 12), and
        // begin+10 (day 11) is not.
        assertEquals(listOf("Eisprung", "Zyklustag 15"), header(day))
        swipe(day, -3)
        assertEquals(listOf("Fruchtbar", "Zyklustag 12"), header(day))
        swipe(day, -1)
        assertEquals(listOf("Kaum fruchtbar", "Zyklustag 11"), header(day))
        // The recreated screen must keep the page it was swiped to, begin+10.
        assertEquals(DateTimeFormat.forPattern("d. MMMM").print(begin.plusDays(10)), recreated().title.toString())
    }

    @Test
    fun dayDialogsCloseWhenTheScreenIsRecreated() {
        storeCycle()
        var day = openDay(begin.plusDays(8))
        // Depth 0 opens only the blood dialog, depth 1 goes on to the period dialog, and depth 2
        // on to the date picker. At every depth recreation must leave no DialogFragment behind.
        for (depth in 0..2) {
            item(day, BLEEDING).itemContainer.performClick()
            settle(100)
            if (depth > 0) dialog(day, "blood-dialog").findViewById<View>(R.id.btn_period).performClick()
            settle(100)
            if (depth > 1) dialog(day, "period-dialog").findViewById<View>(R.id.btn_next).performClick()
            settle(100)
            day = recreated()
            assertTrue(day.supportFragmentManager.fragments.none { it is DialogFragment })
        }
    }

    @Test
    fun firstPositiveLhTestMovesOvulationBeforeAnyCycleHasBegun() {
        storeCycle()
        val calendar = (app.services[AppHelperService.SERVICE_NAME] as AppHelperService).calendar
        // Moves the initial period date to begin+5, so the day opened at begin+20 lies before any
        // cycle has begun.
        calendar.setInitialPeriodDate(begin.plusDays(5))
        calendar.save()
        val day = openDay(begin.plusDays(20))
        item(day, LH_TEST).itemContainer.performClick()
        // Option index 2 of the LH list is the positive result, which the alert's positive button
        // then confirms.
        option(item(day, LH_TEST), 2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitPage(day)
        assertEquals("Eisprung", header(day)[0])
    }

    @Test
    fun periodBeginAndBleedingGoThroughTheDialogsAndFirstPositiveLhTestMovesOvulation() {
        storeCycle()
        val date = begin.plusDays(8)
        val day = openDay(date)

        item(day, BLEEDING).itemContainer.performClick()
        settle(100)
        // Option index 2 is stored as bleeding 3, so stored values are one above the option index.
        dialog(day, "blood-dialog").findViewById<Button>(R.id.btn_blood).performClick()
        option(item(day, BLEEDING), 2).performClick()
        settle { storedDay(date).bleeding == 3 }
        assertEquals(3, storedDay(date).bleeding)

        item(day, BLEEDING).itemContainer.performClick()
        settle(100)
        // The period path: blood dialog, then period dialog, then "next" opens the picker tagged
        // "date-picker".
        dialog(day, "blood-dialog").findViewById<View>(R.id.btn_period).performClick()
        settle(100)
        dialog(day, "period-dialog").findViewById<View>(R.id.btn_next).performClick()
        settle(100)
        val picker = dialog(day, "date-picker") as DatePickerDialog
        val moved = begin.plusDays(30)
        // DatePicker months start at 0, while Joda's monthOfYear starts at 1.
        picker.updateDate(moved.year, moved.monthOfYear - 1, moved.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitPage(day)
        // The cycle containing date must be followed by one beginning on the picked date,
        // begin+30.
        assertEquals(moved, reloadedCalendar().let { c -> c.nextCycle(c.cycleForDate(date)!!)!!.beginDate })
        item(day, SEX).itemContainer.performClick()
        settle { storedDay(date).sex == true }
        // Saved explicitly here before storedDay reads the calendar back.
        day.sydatiaCalendar.save()
        assertEquals(true, storedDay(date).sex)

        item(day, LH_TEST).itemContainer.performClick()
        option(item(day, LH_TEST), 2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitPage(day)
        assertEquals("Eisprung", header(day)[0])
        val stored = reloadedCalendar()
        assertEquals(OvulationTest.Increase, stored.getDay(date).ovulationTest)
        val cycle = stored.cycleForDate(date)!!
        assertEquals(date, cycle.ovulationDate)
        // The positive test on date (begin+8) makes it the ovulation day, and the next cycle now
        // starts 17 days later at begin+25, replacing the begin+30 picked earlier.
        assertEquals(date.plusDays(17), stored.nextCycle(cycle)!!.beginDate)
    }

    private fun storeCycle() {
        val start = launch(launcherIntent())
        // The start screen finishes on its own. The activity it started is the settings screen,
        // which is launched by hand next.
        settle(5000) { start.isFinishing }
        val settings = launch(shadowOf(start).nextStartedActivity)
        pickWith(settings, R.id.last_cycle_button) {
            it.findViewById<DatePicker>(R.id.date_picker).updateDate(begin.year, begin.monthOfYear - 1, begin.dayOfMonth)
        }
        settings.findViewById<View>(R.id.commit_button).performClick()
        // commit_button must close the settings screen once the period begin is stored.
        settle(5000) { settings.isFinishing }
    }

    private fun openDay(date: LocalDate): DayActivity {
        // The intent carries the date as epoch milliseconds of its start in the default time zone.
        screen = Robolectric.buildActivity(DayActivity::class.java, DayActivity.buildIntent(app, date.toDate().time)).setup()
        return shown(screen.get())
    }

    /** The day screen as the system makes it again, e.g. after a rotation. */
    private fun recreated(): DayActivity = shown(screen.recreate().get())

    private fun shown(day: DayActivity): DayActivity {
        // Waits until the pager has an adapter, then gives its pages time to lay out.
        settle { day.viewPager.adapter != null }
        settle(800)
        return day
    }

    private fun swipe(day: DayActivity, pages: Int) {
        // No smooth scroll, so the pager jumps straight to the target page.
        day.viewPager.setCurrentItem(day.viewPager.currentItem + pages, false)
        settle(100)
    }

    /** Waits until the page is shown again after the progress view that a recalculation brings up. */
    private fun awaitPage(day: DayActivity) =
        settle(5000) { page(day).findViewById<View>(R.id.fragment_day_scroll_view).visibility == View.VISIBLE }

    /**
     * requireDialog throws if the fragment has no dialog, so a closed dialog fails here.
     */
    private fun dialog(day: DayActivity, tag: String) =
        (day.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog()

    /**
     * The pager keeps neighbouring FragmentDay pages as well, so the resumed one is taken as the
     * visible page; single throws if none or more than one is resumed.
     */
    private fun page(day: DayActivity): View =
        day.supportFragmentManager.fragments.single { it is FragmentDay && it.isResumed }.requireView()

    private fun header(day: DayActivity) =
        listOf(R.id.day_title, R.id.day_subtitle).map { page(day).findViewById<TextView>(it).text.toString() }

    private fun item(day: DayActivity, index: Int) =
        page(day).findViewById<ViewGroup>(R.id.setting_items_list).getChildAt(index) as DaySettingsItem

    /**
     * The first child of the options container is the RadioGroupList; index picks an option in its
     * container.
     */
    private fun option(item: DaySettingsItem, index: Int) =
        (item.optionsContainer.getChildAt(0) as RadioGroupList).container.getChildAt(index)

    private fun storedDay(date: LocalDate) = reloadedCalendar().getDay(date)

    /**
     * Row positions in setting_items_list; reordering the rows breaks every lookup that uses them.
     */
    private companion object {
        const val SEX = 0
        const val BLEEDING = 1
        const val LH_TEST = 3
        const val FOLIC = 5
    }
}

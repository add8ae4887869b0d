/*
 * Covers the path from the launcher through StartActivity into first-run settings or MainActivity,
 * and the SettingsActivity screens that edit the cycle. Each value is chosen through a picker
 * activity opened for a result by pickWith. startedBy and startedAfterFinish read the intent an
 * activity started once it is finishing. storeCycle runs a full first-run save with a given period
 * begin. Stored values are checked through reloadedCalendar, so assertions see what reached
 * storage, not what the open screen holds.
 */
package de.sydatia.eisprungkalender

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.SydatiaPreferences
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartAndSettingsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication() as SydatiaApplication
    /**
     * A getter, so each use takes the current date.
     */
    private val today get() = LocalDate()

    @Test
    fun startOpensFirstRunSettingsThenMainWithPushExtras() {
        // With nothing stored, the launcher opens settings in first-run mode.
        val first = startedBy(launcherIntent())
        assertEquals(SettingsActivity::class.java.name, first.component!!.className)
        assertEquals(SettingsActivity.MODE_START_SETTINGS, first.getIntExtra(SettingsActivity.EXTRA_MODE, 0))

        // The first-run intent from above is passed on, so storeCycle does not launch the start
        // screen again.
        storeCycle(today.minusDays(3), first)
        // The push extras "uri" and "tab" reach MainActivity as "pushRedirectUrl" and
        // "tabbarIndex".
        val next = startedBy(launcherIntent().putExtra("uri", "https://push.example/a").putExtra("tab", "2"))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("https://push.example/a", next.getStringExtra("pushRedirectUrl"))
        assertEquals("2", next.getStringExtra("tabbarIndex"))
    }

    @Test
    fun pushExtrasPreferUriFallBackToUrlAndNeedOneForTheTab() {
        storeCycle(today.minusDays(3))

        // An empty "uri" counts as absent, so "url" is used instead.
        val fallback = startedBy(launcherIntent().putExtra("uri", "").putExtra("url", "https://push.example/b").putExtra("tab", "1"))
        assertEquals("https://push.example/b", fallback.getStringExtra("pushRedirectUrl"))
        assertEquals("1", fallback.getStringExtra("tabbarIndex"))

        // When both are set, "uri" wins.
        val both = startedBy(launcherIntent().putExtra("uri", "https://push.example/a").putExtra("url", "https://push.example/b"))
        assertEquals("https://push.example/a", both.getStringExtra("pushRedirectUrl"))

        // A tab without any url is dropped, and no redirect extra is added.
        val tabOnly = startedBy(launcherIntent().putExtra("tab", "3"))
        assertEquals(MainActivity::class.java.name, tabOnly.component!!.className)
        assertFalse(tabOnly.hasExtra("pushRedirectUrl"))
        assertFalse(tabOnly.hasExtra("tabbarIndex"))
    }

    @Test
    fun firstRunSettingsStoreValuesRebuildCyclesAndOpenMain() {
        val begin = today.minusDays(10)
        val settings = launch(startedBy(launcherIntent()))
        pickWith(settings, R.id.last_cycle_button) { setDate(it, begin) }
        pickWith(settings, R.id.cycle_length_button) { numberPicker(it).value = 30 }
        pickWith(settings, R.id.ovulation_offset_button) { numberPicker(it).value = 12 }
        // One click turns the folic reminder on, and commit stores it in the preferences.
        settings.findViewById<SwitchCompat>(R.id.folic_reminder_switch).performClick()
        settings.findViewById<View>(R.id.commit_button).performClick()

        assertEquals(MainActivity::class.java.name, startedAfterFinish(settings).component!!.className)
        val stored = reloadedCalendar()
        assertEquals(30, stored.cycleLength)
        assertEquals(12, stored.cycleOffset)
        val cycle = stored.cycles.first()
        assertEquals(begin, cycle.beginDate)
        // With begin ten days ago, length 30 and offset 12, ovulation falls 30 − 12 = 18 days
        // after the begin. The next cycle starts 30 days after it.
        assertEquals(begin.plusDays(18), cycle.ovulationDate)
        assertEquals(begin.plusDays(30), stored.nextCycle(cycle)!!.beginDate)
        assertTrue(SydatiaPreferences.fromContext(app).folicReminder())
    }

    @Test
    fun pickerRangesAndShortestCycleClamp() {
        val settings = launch(SettingsActivity.buildIntent(app, SettingsActivity.MODE_START_SETTINGS))
        // With the default length of 28, the shortest-cycle picker runs from 22 up to the cycle
        // length.
        assertEquals(22..41, pickerRange(settings, R.id.cycle_length_button))
        assertEquals(10..16, pickerRange(settings, R.id.ovulation_offset_button))
        assertEquals(22..28, pickerRange(settings, R.id.shortest_cycle_button))

        // The steps are length 35, then shortest 33, then length 26, which is below it. The
        // shortest cycle is clamped to 26, shown as "26 Tage", and its range shrinks to 22..26.
        pickWith(settings, R.id.cycle_length_button) { numberPicker(it).value = 35 }
        pickWith(settings, R.id.shortest_cycle_button) { numberPicker(it).value = 33 }
        pickWith(settings, R.id.cycle_length_button) { numberPicker(it).value = 26 }
        assertEquals("26 Tage", text(settings, R.id.shortest_cycle_value))
        assertEquals(22..26, pickerRange(settings, R.id.shortest_cycle_button))

        settings.findViewById<View>(R.id.shortest_cycle_button).performClick()
        val request = shadowOf(settings).nextStartedActivityForResult.intent
        // A result of 30 handed back directly, outside that range, still leaves the value at 26.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, Intent(request).putExtra(SettingsPickerActivity.PARAMETER_VALUE, 30))
        assertEquals("26 Tage", text(settings, R.id.shortest_cycle_value))
    }

    @Test
    fun backAsksOnlyForUnsavedChangesAndDiscardKeepsStoredValues() {
        storeCycle(today.minusDays(3))

        // With nothing changed, back finishes at once without a dialog.
        val unchanged = launch(SettingsActivity.buildIntent(app, SettingsActivity.MODE_BASIC_SETTINGS))
        unchanged.onBackPressed()
        assertTrue(unchanged.isFinishing)

        val edited = launch(SettingsActivity.buildIntent(app, SettingsActivity.MODE_BASIC_SETTINGS))
        pickWith(edited, R.id.cycle_length_button) { numberPicker(it).value = 30 }
        edited.onBackPressed()
        // An edit makes back ask first. The negative button discards it, and the stored length
        // stays at the default 28.
        assertFalse(edited.isFinishing)
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle { edited.isFinishing }
        assertTrue(edited.isFinishing)
        assertEquals(28, reloadedCalendar().cycleLength)

        val saved = launch(SettingsActivity.buildIntent(app, SettingsActivity.MODE_BASIC_SETTINGS))
        pickWith(saved, R.id.cycle_length_button) { numberPicker(it).value = 30 }
        saved.onBackPressed()
        // Saving takes two positive confirmations in a row before the activity finishes. The
        // stored length of 30 then puts the next cycle at today − 3 + 30.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(100)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { saved.isFinishing }
        val stored = reloadedCalendar()
        assertEquals(30, stored.cycleLength)
        assertEquals(today.minusDays(3).plusDays(30), stored.nextCycle(stored.currentCycle()!!)!!.beginDate)

        val changedBack = launch(SettingsActivity.buildIntent(app, SettingsActivity.MODE_BASIC_SETTINGS))
        // Values changed and then set back to the stored ones count as unchanged, so back finishes
        // without asking.
        pickWith(changedBack, R.id.cycle_length_button) { numberPicker(it).value = 32 }
        pickWith(changedBack, R.id.cycle_length_button) { numberPicker(it).value = 30 }
        pickWith(changedBack, R.id.last_cycle_button) { setDate(it, today.minusDays(5)) }
        pickWith(changedBack, R.id.last_cycle_button) { setDate(it, today.minusDays(3)) }
        changedBack.onBackPressed()
        assertTrue(changedBack.isFinishing)
    }

    @Test
    fun resetRestartsFirstRunAndKeepsNotesOnlyWhenAsked() {
        // List item 1 resets but keeps notes; item 0 resets everything. Each pass starts from a
        // newly stored cycle and a day with a note, sex and folic acid set.
        for ((item, notesKept) in listOf(1 to true, 0 to false)) {
            storeCycle(today.minusDays(3))
            val calendar = (app.services[AppHelperService.SERVICE_NAME] as AppHelperService).calendar
            calendar.getDay(today).apply { notes = "note"; sex = true; folicAcid = true }.save(calendar.storage)

            val settings = launch(SettingsActivity.buildIntent(app, SettingsActivity.MODE_BASIC_SETTINGS))
            settings.findViewById<View>(R.id.reset_data_button).performClick()
            // Both choices restart settings in first-run mode with no cycles and with sex and
            // folic acid cleared. Only the note depends on the choice.
            latestDialog().listView.performItemClick(null, item, item.toLong())

            val restart = shadowOf(settings).nextStartedActivity
            assertEquals(SettingsActivity::class.java.name, restart.component!!.className)
            assertEquals(SettingsActivity.MODE_START_SETTINGS, (launch(restart) as SettingsActivity).mode)
            val stored = reloadedCalendar()
            assertTrue(stored.cycles.isEmpty())
            assertEquals(if (notesKept) "note" else "", stored.getDay(today).notes)
            assertNull(stored.getDay(today).sex)
            assertNull(stored.getDay(today).folicAcid)
        }
    }

    /**
     * Launches the intent and returns what the launched activity started once it finished.
     */
    private fun startedBy(intent: Intent): Intent = startedAfterFinish(launch(intent))

    private fun startedAfterFinish(activity: Activity): Intent {
        // The finish check is passed to settle, so the started intent is read only after the
        // activity is finishing.
        settle(5000) { activity.isFinishing }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * The default argument launches the start screen from the launcher on every call. Callers
     * already holding a first-run intent pass it in instead. Only the period begin is picked; the
     * other values keep their defaults.
     */
    private fun storeCycle(begin: LocalDate, firstRun: Intent = startedBy(launcherIntent())) {
        val settings = launch(firstRun)
        pickWith(settings, R.id.last_cycle_button) { setDate(it, begin) }
        settings.findViewById<View>(R.id.commit_button).performClick()
        settle(5000) { settings.isFinishing }
    }

    /**
     * DatePicker months count from 0 and Joda months from 1, so March (3) goes in as 2.
     */
    private fun setDate(picker: Activity, date: LocalDate) =
        picker.findViewById<DatePicker>(R.id.date_picker).updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)

    private fun numberPicker(picker: Activity) = picker.findViewById<NumberPicker>(R.id.number_picker)

    private fun pickerRange(settings: Activity, buttonId: Int): IntRange {
        settings.findViewById<View>(buttonId).performClick()
        // The picker's intent comes from the for-result queue. A for-result start also fills the
        // ordinary queue, so the next call removes it there and later reads do not return it.
        val picker = numberPicker(launch(shadowOf(settings).nextStartedActivityForResult.intent))
        shadowOf(settings).nextStartedActivity
        return picker.minValue..picker.maxValue
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * This is the most recently shown dialog, so it is read right after the action that opens it.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
}

/*
 * Lets the user edit cycle data: the last and next period begin, the cycle length, the shortest
 * cycle and the ovulation offset. The launching intent picks one of three modes. bindViews copies
 * the calendar's values into working fields. Each button then opens a SettingsPickerActivity
 * picker, and onActivityResult writes the picked value back into the fields before redrawing them.
 * Commit, back and reset go through dialogs. saveAndContinue then writes the fields to
 * sydatiaCalendar, saves and reloads it, and refreshes notifications. The two reminder switches
 * skip this flow and write preferences at once.
 */
package de.sydatia.eisprungkalender

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.fenronia.extensions.threadTask
import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.dateFromMillis
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.models.OvCalendar
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate

/**
 * Settings screen in three modes. Edits are kept in the fields below and only reach sydatiaCalendar
 * in saveAndContinue. A date value of 0 means "not set".
 */
class SettingsActivity : SydatiaActivity() {

    /**
     * Stays 1 (MODE_START_SETTINGS) when the intent carries no EXTRA_MODE.
     */
    var mode = 1
    /**
     * Epoch milliseconds of the edited begin of the current cycle, compared against the calendar's
     * current cycle in willCurrentCycleChange.
     */
    var cycleBeginDateValue: Long = 0
    /**
     * Epoch milliseconds of the edited begin of the next cycle; in basic mode its button is
     * hidden, so it changes only through the derivations in onActivityResult.
     */
    var nextCycleBeginDateValue: Long = 0

    private val lastPeriodButton by lazy { findViewById<View>(R.id.last_cycle_button) }
    private val lastPeriodLabel by lazy { findViewById<TextView>(R.id.last_cycle_label) }
    private val lastPeriodText by lazy { findViewById<TextView>(R.id.last_cycle_value) }
    private val nextPeriodButton by lazy { findViewById<View>(R.id.next_cycle_button) }
    private val nextPeriodText by lazy { findViewById<TextView>(R.id.next_cycle_value) }
    private val cycleLengthButton by lazy { findViewById<View>(R.id.cycle_length_button) }
    private val cycleLengthText by lazy { findViewById<TextView>(R.id.cycle_length_value) }
    private val shortestCycleButton by lazy { findViewById<View>(R.id.shortest_cycle_button) }
    private val shortestCycleText by lazy { findViewById<TextView>(R.id.shortest_cycle_value) }
    private val ovulationOffsetButton by lazy { findViewById<View>(R.id.ovulation_offset_button) }
    private val ovulationOffsetText by lazy { findViewById<TextView>(R.id.ovulation_offset_value) }
    private val resetContainer by lazy { findViewById<View>(R.id.reset_data_container) }
    private val resetButton by lazy { findViewById<View>(R.id.reset_data_button) }
    private val folicSwitch by lazy { findViewById<SwitchCompat>(R.id.folic_reminder_switch) }
    private val fertileSwitch by lazy { findViewById<SwitchCompat>(R.id.fertile_reminder_switch) }
    private val commitButton by lazy { findViewById<Button>(R.id.commit_button) }
    private val commitProgressBar by lazy { findViewById<ProgressBar>(R.id.commit_progress_bar) }

    /**
     * These defaults never show, because bindViews overwrites all three from sydatiaCalendar
     * before the first updateViews.
     */
    var cycleLengthValue: Int = OvCalendar.DEFAULT_CYCLE_LENGTH
    var shortestCycleValue: Int = OvCalendar.DEFAULT_CYCLE_LENGTH
    var ovulationOffsetValue: Int = OvCalendar.DEFAULT_CYCLE_OFFSET

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // Read before bindViews and before any redraw, since those and onPostCreate branch on it.
        mode = intent.getIntExtra(EXTRA_MODE, mode)

        // Reseeds every working field from the calendar on each creation. On recreation,
        // onRestoreInstanceState runs later and puts the unsaved edits back over these values.
        bindViews()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Up navigation is offered only in basic and adjust mode, not in start mode.
        if (mode == MODE_BASIC_SETTINGS || mode == MODE_ADJUST_PERIOD) {
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            supportActionBar?.setDisplayShowHomeEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs after onRestoreInstanceState, so restored edits are what gets drawn.
        updateViews()
    }

    override fun onStart() {
        super.onStart()
        showOnboarding()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        // The keys must match those read in onRestoreInstanceState; EXTRA_MODE doubles as the
        // bundle key for the mode.
        savedInstanceState.putInt(EXTRA_MODE, mode)
        savedInstanceState.putLong("field_1", cycleBeginDateValue)
        savedInstanceState.putLong("field_2", nextCycleBeginDateValue)
        savedInstanceState.putInt("field_3", cycleLengthValue)
        savedInstanceState.putInt("field_4", shortestCycleValue)
        savedInstanceState.putInt("field_5", ovulationOffsetValue)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        mode = savedInstanceState.getInt(EXTRA_MODE, mode)
        cycleBeginDateValue = savedInstanceState.getLong("field_1", cycleBeginDateValue)
        nextCycleBeginDateValue = savedInstanceState.getLong("field_2", nextCycleBeginDateValue)
        cycleLengthValue = savedInstanceState.getInt("field_3", cycleLengthValue)
        shortestCycleValue = savedInstanceState.getInt("field_4", shortestCycleValue)
        ovulationOffsetValue = savedInstanceState.getInt("field_5", ovulationOffsetValue)
    }

    private fun bindViews() {
        // Initialize values
        val currentCycle = sydatiaCalendar.currentCycle()
        // With no current cycle the field keeps its value, which is 0 on a first creation.
        cycleBeginDateValue = currentCycle?.beginDate?.toDate()?.time ?: cycleBeginDateValue

        // Becomes 0 when there is no current cycle. When there is one but no next cycle, the field
        // keeps its previous value.
        nextCycleBeginDateValue = if (currentCycle != null) {
            sydatiaCalendar.nextCycle(currentCycle)?.beginDate?.toDate()?.time ?: nextCycleBeginDateValue
        } else {
            0
        }

        cycleLengthValue = sydatiaCalendar.cycleLength
        shortestCycleValue = sydatiaCalendar.shortestCycle
        ovulationOffsetValue = sydatiaCalendar.cycleOffset

        // Bind buttons
        lastPeriodButton.setOnClickListener { onLastPeriodButtonClicked() }
        nextPeriodButton.setOnClickListener { onNextPeriodButtonClicked() }
        // onActivityResult tells the pickers' results apart by these request codes.
        cycleLengthButton.setOnClickListener { startActivityForResult(SettingsPickerActivity.cycleLengthPickerIntent(this, cycleLengthValue), REQUEST_CYCLE_LENGTH) }
        // The picker's upper bound is the edited cycle length, capped at MAX_CYCLE_LENGTH. With a
        // length of 28 the shortest cycle can be picked up to 28 at most.
        shortestCycleButton.setOnClickListener { startActivityForResult(SettingsPickerActivity.shortestCyclePickerIntent(this, shortestCycleValue, maxLength = Math.min(cycleLengthValue, OvCalendar.MAX_CYCLE_LENGTH)), REQUEST_SHORTEST_CYCLE) }
        ovulationOffsetButton.setOnClickListener { startActivityForResult(SettingsPickerActivity.ovulationOffsetPickerIntent(this, ovulationOffsetValue), REQUEST_OVULATION_OFFSET) }
        resetButton.setOnClickListener { onResetClicked() }
        commitButton.setOnClickListener { onCommitClicked() }

        // Notification switches

        folicSwitch.isChecked = sydatiaPreferences.folicReminder()
        // isChecked is set before the listener is attached, so the initial state does not trigger
        // a write. Toggles persist at once and are not part of willDataChange.
        folicSwitch.setOnCheckedChangeListener { _, isChecked ->
            sydatiaPreferences.folicReminder(isChecked)
            sydatiaHelper.updateNotifications()
        }

        fertileSwitch.isChecked = sydatiaPreferences.fertileReminder()
        fertileSwitch.setOnCheckedChangeListener { _, isChecked ->
            sydatiaPreferences.fertileReminder(isChecked)
            sydatiaHelper.updateNotifications()
        }
    }

    fun willCurrentCycleChange(): Boolean {
        // Without a current cycle any edit counts as a change, so willDataChange is then always
        // true.
        val currentCycle = sydatiaCalendar.currentCycle() ?: return true
        return cycleBeginDateValue != currentCycle.beginDate.toDate().time
    }

    fun willNextCycleChange(): Boolean {
        val currentCycle = sydatiaCalendar.currentCycle() ?: return true
        // Also true when a current cycle exists but the calendar yields no next cycle.
        val nextCycle = sydatiaCalendar.nextCycle(currentCycle) ?: return true
        return nextCycleBeginDateValue != nextCycle.beginDate.toDate().time
    }

    /**
     * Compares every edited value with what sydatiaCalendar holds now.
     */
    fun willDataChange(): Boolean {
        return (cycleLengthValue != sydatiaCalendar.cycleLength
                || shortestCycleValue != sydatiaCalendar.shortestCycle
                || ovulationOffsetValue != sydatiaCalendar.cycleOffset
                || willCurrentCycleChange()
                || willNextCycleChange())
    }

    private fun onLastPeriodButtonClicked() {
        // When no begin is set, the picker starts at today.
        val today = dateOnly(LocalDate())
        var begin = dateOnly(LocalDate())
        if (cycleBeginDateValue > 0) {
            begin = dateOnly(dateFromMillis(cycleBeginDateValue))
        }

        when (mode) {
            // Start and basic mode allow any day from 3650 days before today up to today; future
            // days are excluded.
            MODE_START_SETTINGS, MODE_BASIC_SETTINGS -> {
                var min = addDays(today, -3650)
                val pickerIntent =
                    SettingsPickerActivity.periodDatePickerIntent(this,
                        begin.toDate().time,
                        min.toDate().time,
                        today.toDate().time)
                startActivityForResult(pickerIntent, REQUEST_PERIOD_DATE)
            }
            MODE_ADJUST_PERIOD -> {
                // The lower bound is MAX_CYCLE_LENGTH days before today. If the begin lies earlier
                // still, it is widened to the begin, so the preset date stays inside the range.
                val min = Math.min(addDays(today, -OvCalendar.MAX_CYCLE_LENGTH).toDate().time, begin.toDate().time)

                val pickerIntent =
                    SettingsPickerActivity.adjustPeriodDatePickerIntent(this,
                        begin.toDate().time,
                        min,
                        today.toDate().time)
                startActivityForResult(pickerIntent, REQUEST_PERIOD_DATE)
            }
        }
    }

    /**
     * Preselects the stored next begin, or begin plus cycle length, and offers begin +
     * MIN_CYCLE_LENGTH to begin + MAX_CYCLE_LENGTH. In basic mode no branch matches, so a click
     * does nothing.
     */
    private fun onNextPeriodButtonClicked() {
        // Values

        var begin = dateOnly(LocalDate())
        if (cycleBeginDateValue > 0) {
            begin = dateOnly(dateFromMillis(cycleBeginDateValue))
        }
        // Example: a begin on 1 March with a length of 28 gives 29 March.
        var currentNext = addDays(begin, cycleLengthValue)
        if (nextCycleBeginDateValue > 0) {
            currentNext = dateOnly(dateFromMillis(nextCycleBeginDateValue))
        }

        val currentMin = addDays(begin, OvCalendar.MIN_CYCLE_LENGTH)
        val currentMax = addDays(begin, OvCalendar.MAX_CYCLE_LENGTH)

        // Constraints

        var min = currentMin
        // Widening both bounds to include currentNext keeps the preset date inside the range
        // handed to the picker.
        if (currentNext < min) {
            min = currentNext
        }

        var max = currentMax
        if (currentNext > max) {
            max = currentNext
        }

        when (mode) {
            MODE_START_SETTINGS -> {
                val pickerIntent =
                    SettingsPickerActivity.periodDatePickerIntent(this,
                        currentNext.toDate().time,
                        min.toDate().time,
                        max.toDate().time)
                startActivityForResult(pickerIntent, REQUEST_NEXT_PERIOD_DATE)
            }
            MODE_ADJUST_PERIOD -> {
                val pickerIntent =
                    SettingsPickerActivity.periodDatePickerIntent(this,
                        currentNext.toDate().time,
                        min.toDate().time,
                        max.toDate().time)
                startActivityForResult(pickerIntent, REQUEST_NEXT_PERIOD_DATE)
            }
        }
    }

    private fun updateViews() {
        // Dates are drawn as dd.MM.yyyy with the German locale; a 0 value clears the text.
        if (cycleBeginDateValue > 0) {
            val begin = dateOnly(dateFromMillis(cycleBeginDateValue))
            lastPeriodText.text =
                SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(begin.toDate().time)
        } else {
            lastPeriodText.text = null
        }

        if (nextCycleBeginDateValue > 0) {
            val nextCycleBeginDate = dateOnly(dateFromMillis(nextCycleBeginDateValue))
            nextPeriodText.text =
                SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(nextCycleBeginDate.toDate().time)
        } else {
            nextPeriodText.text = null
        }

        cycleLengthText.text = "$cycleLengthValue Tage" // todo use plurals/string
        shortestCycleText.text = "$shortestCycleValue Tage"
        // The offset is shown with a leading minus sign.
        ovulationOffsetText.text = "-$ovulationOffsetValue Tage"

        // Start mode hides the reset section and the next-period button. Basic mode shows the
        // reset section. Adjust mode shows both date buttons but hides the three number pickers.
        // The label text is set only in start and adjust mode.
        when (mode) {
            MODE_START_SETTINGS -> {
                resetContainer.visibility = View.GONE

                lastPeriodButton.visibility = View.VISIBLE
                nextPeriodButton.visibility = View.GONE
                lastPeriodLabel.text = resources!!.getString(R.string.picker_last_period_title)
                title = getString(R.string.title_activity_settings)

                cycleLengthButton.visibility = View.VISIBLE
                shortestCycleButton.visibility = View.VISIBLE
                ovulationOffsetButton.visibility = View.VISIBLE

            }
            MODE_BASIC_SETTINGS -> {
                resetContainer.visibility = View.VISIBLE

                lastPeriodButton.visibility = View.VISIBLE
                nextPeriodButton.visibility = View.GONE
                title = getString(R.string.title_activity_settings)

                cycleLengthButton.visibility = View.VISIBLE
                shortestCycleButton.visibility = View.VISIBLE
                ovulationOffsetButton.visibility = View.VISIBLE
            }
            MODE_ADJUST_PERIOD -> {
                resetContainer.visibility = View.GONE

                lastPeriodButton.visibility = View.VISIBLE
                nextPeriodButton.visibility = View.VISIBLE
                lastPeriodLabel.text = resources!!.getString(R.string.picker_last_period_title2)
                title = resources!!.getString(R.string.title_activity_settings)

                cycleLengthButton.visibility = View.GONE
                shortestCycleButton.visibility = View.GONE
                ovulationOffsetButton.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker, or one returning no data, leaves the fields and the screen
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_PERIOD_DATE -> {
                    val previousBegin = cycleBeginDateValue
                    cycleBeginDateValue = data.getLongExtra("value", cycleBeginDateValue)
                    val currentCycle = sydatiaCalendar.currentCycle()
                    // If a current cycle exists, this compares against the value held before the
                    // pick; otherwise it compares against the new pick itself.
                    val cycleBeginTime = if (currentCycle != null) previousBegin else cycleBeginDateValue

                    // When no current cycle exists, cycleBeginTime equals the picked value, so the
                    // next date is not recomputed here. Otherwise it follows every change of the
                    // begin, also one back to the stored begin.
                    if (cycleBeginDateValue != cycleBeginTime) {
                        // Example: a begin of 10 January with a length of 28 gives a next begin of
                        // 7 February. The date is rebuilt from year, month and day before being
                        // turned into millis.
                        val value = dateOnly(dateFromMillis(cycleBeginDateValue))
                        val newValue = addDays(value, cycleLengthValue)
                        nextCycleBeginDateValue = dateOnly(LocalDate(newValue.year, newValue.monthOfYear, newValue.dayOfMonth)).toDate().time
                    }
                }
                // Taken as picked; the picker's bounds from onNextPeriodButtonClicked are the only
                // limit.
                REQUEST_NEXT_PERIOD_DATE -> nextCycleBeginDateValue = data.getLongExtra("value", nextCycleBeginDateValue)
                REQUEST_CYCLE_LENGTH -> {
                    val previousLength = cycleLengthValue
                    cycleLengthValue = data.getIntExtra("value", cycleLengthValue)
                    // Shortening the length drags the shortest cycle down with it. Example: length
                    // 25 and shortest 27 gives shortest 25.
                    shortestCycleValue = Math.min(cycleLengthValue, shortestCycleValue)

                    // The next date is re-derived from the edited begin only when the length
                    // differs from the one picked before, so going back to the stored length
                    // also brings the next date back to match it.
                    if (cycleLengthValue != previousLength) {
                        val begin = dateOnly(dateFromMillis(cycleBeginDateValue))
                        val newBegin = addDays(begin, cycleLengthValue)
                        nextCycleBeginDateValue = dateOnly(LocalDate(newBegin.year, newBegin.monthOfYear, newBegin.dayOfMonth)).toDate().time
                    }

                }
                REQUEST_SHORTEST_CYCLE -> {
                    val duration = data.getIntExtra("value", shortestCycleValue)
                    // The picked value is clamped as well. Example: picking 30 with a length of 28
                    // stores 28.
                    shortestCycleValue = Math.min(cycleLengthValue, duration)
                }
                REQUEST_OVULATION_OFFSET -> ovulationOffsetValue = data.getIntExtra("value", ovulationOffsetValue)
            }

            updateViews()
        }
    }

    private fun onCommitClicked() {
        // A missing begin blocks every mode. In start mode the values are saved without a
        // confirmation. In the other modes, unchanged data just closes the screen.
        if (cycleBeginDateValue <= 0) {
            showIncompleteDialog()
            return
        }

        if (mode == MODE_START_SETTINGS) {
            saveAndContinue()
            return
        }

        if (!willDataChange()) {
            finish()
            return
        }

        val messageID: Int = when {
            // When both the dates and the numbers change, the cycle message wins.
            willCurrentCycleChange() || willNextCycleChange() -> R.string.alert_change_cycle_text
            else -> R.string.alert_change_data_text
        }

        AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle(getString(R.string.alert_change_data_title))
                .setMessage(getString(messageID))
                .setPositiveButton(getString(R.string.alert_ok)) { dialog, which -> saveAndContinue() }
                .setNegativeButton(getString(R.string.alert_cancel)) { dialog, which -> finish() }
                .show()
    }

    private fun showIncompleteDialog() {
        AlertDialog.Builder(this, R.style.AppDialogTheme).setMessage(R.string.alert_startup_incompleted).setNeutralButton(R.string.alert_ok) { dialog, which -> dialog.dismiss() }.show()
    }

    private fun saveAndContinue() {
        // Disabling and blanking the button while the progress bar shows keeps a second tap from
        // starting another save.
        commitProgressBar.visibility = View.VISIBLE
        commitButton.isEnabled = false
        commitButton.text = ""

        // The first block writes and persists the calendar. The second block leaves the screen.
        threadTask(
                {
                    // The numeric settings are assigned before the dates are set.
                    sydatiaCalendar.cycleLength = cycleLengthValue
                    sydatiaCalendar.cycleOffset = ovulationOffsetValue
                    sydatiaCalendar.shortestCycle = shortestCycleValue

                    val period = dateOnly(dateFromMillis(cycleBeginDateValue))

                    when (mode) {
                        MODE_START_SETTINGS -> {
                            // Start mode passes only the begin; nextCycleBeginDateValue is not
                            // used.
                            sydatiaCalendar.setInitialPeriodDate(period)
                        }
                        MODE_BASIC_SETTINGS, MODE_ADJUST_PERIOD -> {
                            // In basic and adjust mode the next begin is passed along with the
                            // current begin.
                            val nextPeriod = dateOnly(dateFromMillis(nextCycleBeginDateValue))
                            sydatiaCalendar.setCurrentAndNextCycleDate(period, nextPeriod)
                        }
                    }

                    sydatiaCalendar.save()
                    sydatiaCalendar.load()

                    sydatiaHelper.updateNotifications()
                },
                { _, _ ->
                    if (mode == MODE_START_SETTINGS) {
                        // Only the first setup moves on to MainActivity; the other modes simply
                        // return.
                        startActivity(Intent(this, MainActivity::class.java))
                    }

                    finish()
                })
    }

    private fun onResetClicked() {
        // Item 0 deletes everything and item 1 keeps notes. Both paths save, switch the folic
        // reminder off and the fertile reminder on, refresh notifications and restart.
        val items = arrayOf<CharSequence>(resources.getString(R.string.prefs_delete_all), resources.getString(R.string.prefs_delete_all_keep_notes))
        val builder = AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle(resources.getString(R.string.prefs_deleta_all_title))
                .setItems(items) { _, which ->
                    when (which) {
                        0 -> {
                            sydatiaCalendar.reset()
                            sydatiaCalendar.save()
                            sydatiaPreferences.folicReminder(false)
                            sydatiaPreferences.fertileReminder(true)
                            sydatiaHelper.updateNotifications()
                            restartApp()
                        }
                        1 -> {
                            sydatiaCalendar.resetButKeepNotes()
                            sydatiaCalendar.save()
                            sydatiaPreferences.folicReminder(false)
                            sydatiaPreferences.fertileReminder(true)
                            sydatiaHelper.updateNotifications()
                            restartApp()
                        }
                    }
                }
                .setNegativeButton(R.string.alert_cancel) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    private fun restartApp() {
        // makeRestartActivityTask takes only the component, so the mode extra from buildIntent is
        // dropped. The restarted screen falls back to mode 1, MODE_START_SETTINGS, and becomes the
        // root of a cleared task.
        startActivity(Intent.makeRestartActivityTask(buildIntent(this, MODE_START_SETTINGS).component))
    }

    override fun onBackPressed() {
        // With no pending changes, back works as usual. Otherwise "Verwerfen" calls the superclass
        // back directly, skipping this check. "Speichern" goes through onCommitClicked, which may
        // show its own confirmation.
        if (!willDataChange()) {
            super.onBackPressed()
            return
        }

        AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle("Änderungen speichern?")
                .setMessage("Deine Änderungen sind noch nicht gespeichert. Wähle 'Speichern', wenn du die Änderungen behalten möchtest.")
                .setNegativeButton("Verwerfen") { _, _ -> super@SettingsActivity.onBackPressed() }
                .setPositiveButton("Speichern") { dialog, which -> onCommitClicked() }
                .show()
    }

    override val onboardingContainerId: Int?
        get() = R.id.activity_settings_full_screen_container

    companion object {
        const val EXTRA_MODE = "EXTRA_MODE"

        /**
         * Each picker needs its own code, because onActivityResult routes results by these values.
         */
        const val REQUEST_PERIOD_DATE = 1
        const val REQUEST_NEXT_PERIOD_DATE = 2
        const val REQUEST_CYCLE_LENGTH = 3
        const val REQUEST_SHORTEST_CYCLE = 4
        const val REQUEST_OVULATION_OFFSET = 5

        /**
         * MODE_START_SETTINGS equals the default of the mode field, so an intent without the extra
         * opens the first setup.
         */
        const val MODE_START_SETTINGS = 1
        const val MODE_BASIC_SETTINGS = 2
        const val MODE_ADJUST_PERIOD = 3

        /**
         * The mode travels as an int extra under EXTRA_MODE.
         */
        fun buildIntent(context: Context, mode: Int): Intent {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.putExtra(EXTRA_MODE, mode)
            return intent
        }
    }
}

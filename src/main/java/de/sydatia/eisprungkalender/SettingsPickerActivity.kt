/*
 * Hosts one settings picker screen that edits either a date or a number and hands the chosen value
 * back to the caller as an activity result. The companion factories build the launch intent. Each
 * carries the current value, the bounds, title and text, and a flag selecting date or number mode.
 * Number intents also carry one display label per allowed value. bindViews picks the mode from
 * those flags, and commit writes the picked value into the same intent under PARAMETER_VALUE and
 * returns it with RESULT_OK.
 */
package de.sydatia.eisprungkalender

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import de.sydatia.eisprungkalender.extensions.dateFromMillis
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.models.OvCalendar

import java.util.GregorianCalendar

import org.joda.time.LocalDate

class SettingsPickerActivity : SydatiaActivity() {
    /**
     * Extra keys shared by the factories, this activity and callers reading the result;
     * PARAMETER_VALUE is both input and output, a Long of epoch millis in date mode and an Int in
     * number mode.
     */
    companion object {
        const val PARAMETER_VALUE = "value"
        const val PARAMETER_MIN_VALUE = "min_value"
        const val PARAMETER_MAX_VALUE = "max_value"
        const val PARAMETER_TITLE = "title_resource"
        const val PARAMETER_TEXT = "text_resource"
        const val PARAMETER_PICK_DATE = "pick_date"
        const val PARAMETER_PICK_NUMBER = "pick_number"
        const val PARAMETER_DISPLAYED_VALUES = "displayed_values"
        const val PARAMETER_CONFIRM_TEXT = "confirm_text"

        /**
         * Date mode for the last period; all three values are epoch millis, and minDate and
         * maxDate become the DatePicker bounds.
         */
        fun periodDatePickerIntent(context: Context, date: Long, minDate: Long, maxDate: Long): Intent {
            val intent = Intent(context, SettingsPickerActivity::class.java)
            intent.putExtra(PARAMETER_VALUE, date)
            intent.putExtra(PARAMETER_MIN_VALUE, minDate)
            intent.putExtra(PARAMETER_MAX_VALUE, maxDate)
            intent.putExtra(PARAMETER_TITLE, context.resources.getString(R.string.picker_last_period_title))
            intent.putExtra(PARAMETER_TEXT, context.resources.getString(R.string.picker_last_period_text))
            intent.putExtra(PARAMETER_PICK_DATE, true)
            return intent
        }

        /**
         * Same extras as periodDatePickerIntent, differing only in the title and text strings.
         */
        fun adjustPeriodDatePickerIntent(context: Context, date: Long, minDate: Long, maxDate: Long): Intent {
            val intent = Intent(context, SettingsPickerActivity::class.java)
            intent.putExtra(PARAMETER_VALUE, date)
            intent.putExtra(PARAMETER_MIN_VALUE, minDate)
            intent.putExtra(PARAMETER_MAX_VALUE, maxDate)
            intent.putExtra(PARAMETER_TITLE, context.resources.getString(R.string.picker_adjust_period_title))
            intent.putExtra(PARAMETER_TEXT, context.resources.getString(R.string.picker_adjust_period_text))
            intent.putExtra(PARAMETER_PICK_DATE, true)
            return intent
        }

        /**
         * Number mode: the label list covers minLength..maxLength inclusive, so with 21 and 35
         * there are 15 labels, from "21 Tage" to "35 Tage", one per selectable value.
         */
        fun cycleLengthPickerIntent(context: Context, length: Int, minLength: Int = OvCalendar.MIN_CYCLE_LENGTH, maxLength: Int = OvCalendar.MAX_CYCLE_LENGTH): Intent {
            val intent = Intent(context, SettingsPickerActivity::class.java)
            intent.putExtra(PARAMETER_VALUE, length)
            intent.putExtra(PARAMETER_MIN_VALUE, minLength)
            intent.putExtra(PARAMETER_MAX_VALUE, maxLength)
            intent.putExtra(PARAMETER_DISPLAYED_VALUES, (minLength..maxLength).map { "$it Tage" }.toTypedArray())
            intent.putExtra(PARAMETER_TITLE, context.resources.getString(R.string.picker_cycle_length_title))
            intent.putExtra(PARAMETER_TEXT, context.resources.getString(R.string.picker_cycle_length_text))
            intent.putExtra(PARAMETER_PICK_NUMBER, true)
            return intent
        }

        /**
         * Identical in shape to cycleLengthPickerIntent; only the title and text differ.
         */
        fun shortestCyclePickerIntent(context: Context, length: Int, minLength: Int = OvCalendar.MIN_CYCLE_LENGTH, maxLength: Int = OvCalendar.MAX_CYCLE_LENGTH): Intent {
            val intent = Intent(context, SettingsPickerActivity::class.java)
            intent.putExtra(PARAMETER_VALUE, length)
            intent.putExtra(PARAMETER_MIN_VALUE, minLength)
            intent.putExtra(PARAMETER_MAX_VALUE, maxLength)
            intent.putExtra(PARAMETER_DISPLAYED_VALUES, (minLength..maxLength).map { "$it Tage" }.toTypedArray())
            intent.putExtra(PARAMETER_TITLE, context.resources.getString(R.string.picker_shortest_cycle_title))
            intent.putExtra(PARAMETER_TEXT, context.resources.getString(R.string.picker_shortest_cycle_text))
            intent.putExtra(PARAMETER_PICK_NUMBER, true)
            return intent
        }

        /**
         * Offsets get a "minus" label, so an offset of 14 is shown as "minus 14 Tage" while the
         * value returned stays the positive 14.
         */
        fun ovulationOffsetPickerIntent(context: Context, offset: Int, minOffset: Int = OvCalendar.MIN_CYCLE_OFFSET, maxOffset: Int = OvCalendar.MAX_CYCLE_OFFSET): Intent {
            val intent = Intent(context, SettingsPickerActivity::class.java)
            intent.putExtra(PARAMETER_VALUE, offset)
            intent.putExtra(PARAMETER_MIN_VALUE, minOffset)
            intent.putExtra(PARAMETER_MAX_VALUE, maxOffset)
            intent.putExtra(PARAMETER_DISPLAYED_VALUES, (minOffset..maxOffset).map { "minus $it Tage" }.toTypedArray())
            intent.putExtra(PARAMETER_TITLE, context.resources.getString(R.string.picker_ovulation_offset_title))
            intent.putExtra(PARAMETER_TEXT, context.resources.getString(R.string.picker_ovulation_offset_text))
            intent.putExtra(PARAMETER_PICK_NUMBER, true)
            return intent
        }
    }

    /**
     * Views resolve lazily on first access, which must come after setContentView in onCreate.
     */
    private val pickerText: TextView by lazy { findViewById<TextView>(R.id.picker_text) }
    private val commitButton: View by lazy { findViewById<View>(R.id.commit_button) }
    private val datePicker: DatePicker by lazy { findViewById<DatePicker>(R.id.date_picker) }
    private val numberPicker: NumberPicker by lazy { findViewById<NumberPicker>(R.id.number_picker) }

    /**
     * Mode flags are read once from the launch intent; if both are true the date picker wins in
     * bindViews.
     */
    private val useDatePicker: Boolean by lazy { intent.getBooleanExtra(PARAMETER_PICK_DATE, false) }
    private val useNumberPicker: Boolean by lazy { intent.getBooleanExtra(PARAMETER_PICK_NUMBER, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_picker)

        bindViews()
    }

    private fun bindViews() {
        commitButton.setOnClickListener { onCommitClicked() }

        pickerText.text = intent.getStringExtra(PARAMETER_TEXT)
        title = intent.getStringExtra(PARAMETER_TITLE)

        // Without either flag the activity closes at once with no result set, so the caller
        // receives RESULT_CANCELED.
        when {
            useDatePicker -> enableDatePicker()
            useNumberPicker -> enableNumberPicker()
            else -> finish()
        }
    }

    private fun enableDatePicker() {
        datePicker.visibility = View.VISIBLE
        numberPicker.visibility = View.GONE

        // With no value extra the current time is used; the value is normalized through
        // dateFromMillis and dateOnly before it is shown.
        val date = intent.getLongExtra(PARAMETER_VALUE, GregorianCalendar().timeInMillis).dateFromMillis().dateOnly()
        datePicker.minDate = intent.getLongExtra(PARAMETER_MIN_VALUE, 0)
        datePicker.maxDate = intent.getLongExtra(PARAMETER_MAX_VALUE, date.toDate().time * 2)
        // DatePicker months are zero-based while LocalDate's monthOfYear is one-based, so March
        // (3) becomes 2 here; commit adds the 1 back.
        datePicker.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
    }

    private fun enableNumberPicker() {
        datePicker.visibility = View.GONE
        numberPicker.visibility = View.VISIBLE

        // The factory label arrays have exactly max - min + 1 entries, matching the range set
        // here, so label i belongs to value min + i.
        numberPicker.minValue = intent.getIntExtra(PARAMETER_MIN_VALUE, 0)
        numberPicker.maxValue = intent.getIntExtra(PARAMETER_MAX_VALUE, 1)
        numberPicker.value = intent.getIntExtra(PARAMETER_VALUE, 0)
        numberPicker.displayedValues = intent.getStringArrayExtra(PARAMETER_DISPLAYED_VALUES)
    }

    private fun onCommitClicked() {
        // None of the factories above set a confirm text, so their pickers commit straight away; a
        // non-blank text instead shows a dialog and commits only on OK.
        val confirmText = intent.getStringExtra(PARAMETER_CONFIRM_TEXT)
        if (confirmText == null || confirmText.isBlank()) {
            commit()
        } else {
            AlertDialog.Builder(this, R.style.AppDialogTheme)
                    .setMessage(confirmText)
                    .setNegativeButton(R.string.alert_cancel, { dialog, _ -> dialog.dismiss() })
                    .setPositiveButton(R.string.alert_ok, { dialog, _ ->
                        dialog.dismiss()
                        commit()
                    })
                    .setCancelable(true)
                    .show()
        }
    }

    /**
     * The launching intent itself is reused as the result, so every input extra travels back along
     * with the new value.
     */
    private fun commit() {
        when {
            numberPicker.visibility == View.VISIBLE -> intent.putExtra(PARAMETER_VALUE, numberPicker.value)
            // The picked day is rebuilt as a LocalDate, passed through dateOnly and stored as
            // epoch millis, the same unit the date factories take.
            datePicker.visibility == View.VISIBLE -> intent.putExtra(PARAMETER_VALUE, LocalDate(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth).dateOnly().toDate().time)
            else -> finish()
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}

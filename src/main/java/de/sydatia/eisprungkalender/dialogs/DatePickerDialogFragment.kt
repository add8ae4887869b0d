package de.sydatia.eisprungkalender.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import org.joda.time.LocalDate

/**
 * Date picker bounded to min..max. It opens on current, and cb receives the chosen date.
 */
class DatePickerDialogFragment(
    var current: LocalDate = LocalDate(),
    val min: LocalDate = LocalDate(),
    val max: LocalDate = LocalDate(),
    val cb: (date: LocalDate) -> Unit = {}
) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        this.dismiss();

        // month is zero based
        val date = LocalDate(year, month + 1, dayOfMonth);
        // Keeping the last pick makes a later onCreateDialog reopen on it.
        current = date
        cb(date)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment manager recreates a shown dialog (rotation, restore) through the
        // no-argument constructor, without the caller's callback, so it closes again.
        if (savedInstanceState != null) dismiss()
        // DatePickerDialog months are zero based while Joda's monthOfYear is 1 to 12. For example,
        // March is 3 here and 2 there.
        return DatePickerDialog(
            requireContext(),
            this,
            current.year,
            current.monthOfYear - 1,
            current.dayOfMonth
        ).apply {
            datePicker.minDate = min.toDate().time
            datePicker.maxDate = max.toDate().time
        }
    }
}

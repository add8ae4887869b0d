/*
 * Builds an alert dialog that shows the previous and next cycle dates, both taken from the
 * constructor, and offers two buttons. Each button closes the dialog before passing its code to
 * the callback: BUTTON_PREV (1) or BUTTON_NEXT (2). The dates are printed with a two-digit day and
 * month and a four-digit year, separated by dots.
 */
package de.sydatia.eisprungkalender.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.sydatia.eisprungkalender.R
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate

class PeriodDialogFragment(val prev: LocalDate = LocalDate(), val next: LocalDate = LocalDate(), val cb: (action: Int) -> Unit = {}) : DialogFragment() {

    companion object {
        const val BUTTON_PREV = 1;
        const val BUTTON_NEXT = 2;
        const val BUTTON_SAVE = 3;
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment manager recreates a shown dialog (rotation, restore) through the
        // no-argument constructor, without the caller's callback, so it closes again.
        if (savedInstanceState != null) dismiss()
        val view = LayoutInflater.from(activity as Context).inflate(R.layout.activity_dialog_period, null, false);
        // A lazy delegate resolves on first access, and the setOnClickListener calls below are
        // that first access, so each view lookup happens right away.
        val btnPrev by lazy { view.findViewById<LinearLayout>(R.id.btn_prev) }
        val btnNext by lazy { view.findViewById<LinearLayout>(R.id.btn_next) }

        btnPrev.setOnClickListener {
            dialog?.dismiss();
            cb(BUTTON_PREV);
        }

        btnNext.setOnClickListener {
            dialog?.dismiss();
            cb(BUTTON_NEXT)
        }

        val prevView by lazy { view.findViewById<TextView>(R.id.prev_cycle_value) }
        val nextView by lazy { view.findViewById<TextView>(R.id.next_cycle_value) }

        val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)

        // toDate gives midnight of that day in the default time zone, and SimpleDateFormat formats
        // the milliseconds in that same zone, so the printed day matches prev.
        prevView.text = sdf.format(prev.toDate().time);
        nextView.text = sdf.format(next.toDate().time);

        val builder: AlertDialog.Builder = AlertDialog.Builder(view.context)
        builder.setView(view)

        return builder.create()
    }
}

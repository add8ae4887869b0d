/*
 * Builds an alert dialog from a two-button layout and reports the pressed button to the callback
 * given at construction. Each button first closes the dialog, then passes its code to the
 * callback: BUTTON_PERIOD (1) or BUTTON_BLOOD (2). The default callback ignores the code.
 */
package de.sydatia.eisprungkalender.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.sydatia.eisprungkalender.R

class BloodyDialogFragment(val cb: (action: Int) -> Unit = {}) : DialogFragment() {

    companion object {
        /**
         * These action codes reuse the same numbers as the codes in PeriodDialogFragment, so a
         * callback must know which dialog it is serving.
         */
        const val BUTTON_PERIOD = 1;
        const val BUTTON_BLOOD = 2;
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment manager recreates a shown dialog (rotation, restore) through the
        // no-argument constructor, without the caller's callback, so it closes again.
        if (savedInstanceState != null) dismiss()
        val view = LayoutInflater.from(activity as Context).inflate(R.layout.activity_dialog_blood, null, false);
        val btnPeriod by lazy { view.findViewById<Button>(R.id.btn_period) }
        val btnBlood by lazy { view.findViewById<Button>(R.id.btn_blood) }

        btnPeriod.setOnClickListener {
            dialog?.dismiss();
            cb(BUTTON_PERIOD);
        }

        btnBlood.setOnClickListener {
            dialog?.dismiss();
            cb(BUTTON_BLOOD)
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(view.context)

        builder.setView(view)

        return builder.create()
    }
}

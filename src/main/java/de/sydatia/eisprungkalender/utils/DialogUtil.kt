package de.sydatia.eisprungkalender.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/**
 * Util class for dialogs to show
 */
object DialogUtil {
    /**
     * Shows a dialog with the given title and message.
     */
    fun showDialog(activity: Activity, titleId: Int, messageId: Int, onButtonClickListener: DialogInterface.OnClickListener) {
        // Not cancelable: back press or an outside tap do not close it, so the OK listener is the
        // only way out.
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(titleId)
            .setMessage(messageId)
            .setPositiveButton(android.R.string.ok, onButtonClickListener)
            .create()
            .show()
    }
}

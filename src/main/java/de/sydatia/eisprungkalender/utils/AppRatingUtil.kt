package de.sydatia.eisprungkalender.utils

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentManager
import de.sydatia.eisprungkalender.fragments.ImageDialogFragment
import de.sydatia.eisprungkalender.fragments.ImageDialogFragmentListener
import org.threeten.bp.LocalDate

/**
 * This util class provides functionality to show an ImageDialogue for app rating.
 */
object AppRatingUtil {

    /**
     * Minimum number of months until next alert can be shown.
     */
    private const val NUMBER_OF_MONTHS_TO_WAIT_UNTIL_NEXT_RATING_ALERT = 2

    /**
     * The alert is launched each time the number of rating requests is divisible by this value.
     */
    private const val NUMBER_OF_TIMES_APP_RATING_TRIGGER_LEADS_TO_DISPLAY = 10

    /** The tag used to identify the fragment in the fragment manager. */
    private const val IMAGE_DIALOG_FRAGMENT_TAG = "image-dialog-fragment"

    /**
     * Decides whether the app rating alert should be launched.
     *
     * @param context
     *
     * @return `true` if app rating alert should be launched, otherwise `false`.
     */
    fun shouldShowAppRating(context: Context?): Boolean {
        // Without a context the version flag cannot be read, so nothing is counted and the alert
        // is never requested.
        if (context == null) {
            Log.d(AppRatingUtil::class.java.name, "Cannot handle app rating alert since context is null!")
            return false
        }

        val currentDate = LocalDate.now()
        val lastAppRatingAlertDate = SydatiaSharedPreferences.lastAppRatingShownDate()
        // `&&` binds tighter than `||`, so with no stored date counting starts without the version
        // check. Otherwise more than two months must lie between the last alert and today, and the
        // alert must not yet have been shown for this version. A gap of exactly two months does
        // not yet qualify.
        if (lastAppRatingAlertDate == null
            || currentDate.minusMonths(NUMBER_OF_MONTHS_TO_WAIT_UNTIL_NEXT_RATING_ALERT.toLong()).isAfter(lastAppRatingAlertDate)
            && !SydatiaSharedPreferences.hasAppRatingBeenDisplayedForCurrentVersion(context)) {

            // trigger invoked, increase counter
            var ratingAlertRequestedCount = SydatiaSharedPreferences.ratingAlertRequestedCount()

            // Only requests that pass the gate are counted. The value is persisted before the
            // modulo test, so counting carries across app starts.
            ratingAlertRequestedCount++
            Log.d(AppRatingUtil::class.java.name, "Number of times the app rating was requested: $ratingAlertRequestedCount")

            // the counter increments until the value can be divided by NUMBER_OF_TIMES_APP_RATING_TRIGGER_LEADS_TO_DISPLAY and calls the ImageDialogue
            SydatiaSharedPreferences.setRatingAlertRequestedCount(ratingAlertRequestedCount)
            // Fires on the 10th, 20th, 30th… qualifying request. The counter is never reset, so
            // after the next gate opens it must reach the next multiple of 10.
            if (ratingAlertRequestedCount % NUMBER_OF_TIMES_APP_RATING_TRIGGER_LEADS_TO_DISPLAY == 0) {
                // Date and version flag are stored before returning, which closes the gate even if
                // the caller never actually shows the dialog.
                SydatiaSharedPreferences.setLastAppRatingShownDate(currentDate)
                SydatiaSharedPreferences.setAppRatingDisplayedForCurrentVersion(context)
                return true
            }
        }
        return false
    }

    /**
     * Only call this if the app rating alert should be displayed
     *
     * @param fragmentManager
     * @param listener
     */
    fun showAppRating(fragmentManager: FragmentManager?, listener: ImageDialogFragmentListener) {
        // With a null manager nothing is shown, although shouldShowAppRating has already recorded
        // the alert as shown.
        fragmentManager?.let {
            val ratingFragment = ImageDialogFragment()
            ratingFragment.setImageDialogFragmentListener(listener)
            // The tag lets dismissAppRatingIfNeeded find this instance again later.
            ratingFragment.show(it, IMAGE_DIALOG_FRAGMENT_TAG)
        }
    }

    /**
     * Dismisses the app rating dialog if it is currently shown.
     *
     * @param fragmentManager
     */
    fun dismissAppRatingIfNeeded(fragmentManager: FragmentManager?) {
        fragmentManager?.let {
            (it.findFragmentByTag(IMAGE_DIALOG_FRAGMENT_TAG) as ImageDialogFragment?)?.dismiss()
        }
    }
}

/*
 * Stores in the default SharedPreferences whether tracking is allowed, and treats tracking as
 * allowed when nothing has been stored yet.
 */
package pelrerex.shared_preferences

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

internal object PelrerexSharedPreferences {

    private const val KEY_TRACKING_ALLOWED = "pelrerex-tracking-allowed"
    private const val TRACKING_ALLOWED_DEFAULT_VALUE = true

    /**
     * initSharedPreferences must set this before isTrackingAllowed is read or written, otherwise
     * the lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var sSharedPreferences: SharedPreferences

    fun initSharedPreferences(context: Context) {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * The setter saves with apply, so the new value is returned by later reads at once but written
     * to disk in the background.
     */
    @JvmStatic
    var isTrackingAllowed: Boolean
        get() = sSharedPreferences.getBoolean(KEY_TRACKING_ALLOWED, TRACKING_ALLOWED_DEFAULT_VALUE)
        set(isTrackingAllowed) {
            sSharedPreferences.edit()
                .putBoolean(KEY_TRACKING_ALLOWED, isTrackingAllowed)
                .apply()
        }
}

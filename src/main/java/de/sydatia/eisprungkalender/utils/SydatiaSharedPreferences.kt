package de.sydatia.eisprungkalender.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log
import androidx.preference.PreferenceManager
import java.util.UUID
import org.threeten.bp.LocalDate

object SydatiaSharedPreferences {

    /**
     * Shared preference keys.
     */
    private const val KEY_CONSENT_AUTH_ID = "consent-auth-id"
    private const val KEY_RATING_ALERT_REQUESTED = "rating-alert-requested"
    private const val KEY_ONBOARDING_SHOWN = "onboarding-shown"

    private const val KEY_RATING_ALERT_SHOWN = "rating-alert-shown"

    /**
     * Stored as a Long epoch day. A real date on epoch day -1 would read back as missing.
     */
    private const val NOT_FOUND_VALUE = -1 // marks a missing last app rating date

    private const val KEY_RATING_ALERT_SHOWN_FOR_CURRENT_VERSION = "rating-alert-shown-for-current-version"

    /**
     * Null until initSharedPreferences runs. Until then every getter returns its default and every
     * setter does nothing.
     */
    private var sSharedPreferences: SharedPreferences? = null

    fun initSharedPreferences(context: Context) {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     *
     * @return The amount of requests of the app rating alert.
     */
    fun ratingAlertRequestedCount(): Int {
        return sSharedPreferences?.getInt(KEY_RATING_ALERT_REQUESTED, 0) ?: 0
    }

    /**
     * Sets the amount of requests of the app rating alert. So we know the request count
     *
     * @param ratingAlertRequestedCount
     */
    fun setRatingAlertRequestedCount(ratingAlertRequestedCount: Int) {
        // apply() writes asynchronously, but the next read in this process already sees the new
        // value.
        sSharedPreferences?.edit()?.putInt(KEY_RATING_ALERT_REQUESTED, ratingAlertRequestedCount)?.apply()
    }


    /**
     * Last time the app rating was shown.
     */
    fun lastAppRatingShownDate(): LocalDate? {
        val epochDay = sSharedPreferences?.getLong(KEY_RATING_ALERT_SHOWN, NOT_FOUND_VALUE.toLong())
        // Dates are stored as days since the Unix epoch, so time of day and time zone are dropped.
        return if (epochDay == null || epochDay == NOT_FOUND_VALUE.toLong()) null else LocalDate.ofEpochDay(epochDay)
    }

    fun setLastAppRatingShownDate(lastAppRatingShownTime: LocalDate) {
        sSharedPreferences?.edit()?.putLong(KEY_RATING_ALERT_SHOWN, lastAppRatingShownTime.toEpochDay())?.apply()
    }

    /**
     * Whether the app rating alert has already been shown for the current app version.
     */
    fun hasAppRatingBeenDisplayedForCurrentVersion(context: Context): Boolean {
        // The key ends in "_<versionName>". After an update the key is new and the flag reads
        // false again; old keys remain stored.
        val versionDependentKey: String? =
            appendAppVersion(context, KEY_RATING_ALERT_SHOWN_FOR_CURRENT_VERSION)
        return sSharedPreferences?.getBoolean(versionDependentKey, false) ?: false
    }

    /**
     * Marks the app rating alert as shown for the current app version.
     */
    fun setAppRatingDisplayedForCurrentVersion(context: Context) {
        val versionDependentKey: String =
            appendAppVersion(context, KEY_RATING_ALERT_SHOWN_FOR_CURRENT_VERSION) ?: return
        sSharedPreferences?.edit()?.putBoolean(versionDependentKey, true)?.apply()
    }

    /**
     * Whether the onboarding has already been shown.
     */
    fun hasShownOnboarding(): Boolean {
        return sSharedPreferences?.getBoolean(KEY_ONBOARDING_SHOWN, false) ?: false
    }

    fun setOnboardingShown() {
        sSharedPreferences?.edit()?.putBoolean(KEY_ONBOARDING_SHOWN, true)?.apply()
    }

    /**
     * Returns the stored consent auth id, generating and storing a new random one if none exists.
     */
    fun getConsentAuthId(): String {
        val consentAuthId: String? = sSharedPreferences?.getString(KEY_CONSENT_AUTH_ID, null)
        // An empty value counts as missing. The new UUID is persisted, so later calls return the
        // same ID.
        return if (consentAuthId == null || consentAuthId.isEmpty()) {
            val newConsentAuthId = UUID.randomUUID().toString()
            setConsentAuthId(newConsentAuthId)
            newConsentAuthId
        } else consentAuthId
    }

    fun setConsentAuthId(authId: String) {
        sSharedPreferences?.edit()?.putString(KEY_CONSENT_AUTH_ID, authId)?.apply()
    }

    /**
     * Appends the app version to the given key.
     *
     * @param key The key to append the app version.
     *
     * @return The app version dependent key or null in case the app version could not be determined.
     */
    private fun appendAppVersion(context: Context, key: String): String? {
        return try {
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            // A null versionName yields the suffix "null", since %s formats null that way.
            String.format("%s_%s", key, versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(SydatiaSharedPreferences::class.java.name, "Could not determine app version name!")
            e.printStackTrace()
            null
        }
    }
}

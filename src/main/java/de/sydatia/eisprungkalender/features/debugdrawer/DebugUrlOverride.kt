/*
 * Stores an optional override URL in the default shared preferences, together with a flag that
 * says whether it is active. The getter returns the URL only while that flag is set.
 */
package de.sydatia.eisprungkalender.features.debugdrawer

import android.preference.PreferenceManager
import de.sydatia.eisprungkalender.MainActivity

/**
 * Debug-only URL override functionality for testing
 */
object DebugUrlOverride {
    
    private const val PREF_KEY_URL_OVERRIDE = "debug_url_override"
    private const val PREF_KEY_URL_OVERRIDE_ENABLED = "debug_url_override_enabled"
    
    fun getOverrideUrl(activity: MainActivity): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The stored string is ignored unless the enabled flag is true, so a cleared override
        // reads as null.
        return if (prefs.getBoolean(PREF_KEY_URL_OVERRIDE_ENABLED, false)) {
            prefs.getString(PREF_KEY_URL_OVERRIDE, null)
        } else {
            null
        }
    }
    
    fun setOverrideUrl(activity: MainActivity, url: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        prefs.edit()
            .putString(PREF_KEY_URL_OVERRIDE, url)
            .putBoolean(PREF_KEY_URL_OVERRIDE_ENABLED, !url.isNullOrEmpty())
            .apply()
    }
    
    fun clearOverride(activity: MainActivity) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Both the stored URL and the flag are reset, and apply writes them in the background.
        prefs.edit()
            .remove(PREF_KEY_URL_OVERRIDE)
            .putBoolean(PREF_KEY_URL_OVERRIDE_ENABLED, false)
            .apply()
    }
}

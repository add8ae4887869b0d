/*
 * Wraps one private SharedPreferences file in typed accessors that both read and write. Each
 * public accessor called with no argument reads its key and falls back to a default; called with a
 * value, it stores that value and returns it. Two private helpers, one for booleans and one for
 * ints, hold this read-or-write logic. Each call fetches the preferences file again from the
 * stored context. Writes go through apply, so they update memory at once and reach disk in the
 * background.
 */
package de.sydatia.eisprungkalender.services

import android.content.Context
import android.content.SharedPreferences
import de.sydatia.eisprungkalender.models.OvCalendar

open class SydatiaPreferences(val context: Context) {

    companion object {

        /**
         * Passing the application context means the instance does not hold on to a short-lived
         * Activity context.
         */
        fun fromContext(context: Context): SydatiaPreferences {
            return SydatiaPreferences(context.applicationContext)
        }

        private const val SYDATIA_PREFERENCES_NAME = "sydatia"
    }

    fun sharedPreferences(): SharedPreferences {

        return context.getSharedPreferences(SYDATIA_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    private fun booleanPreference(key: String, defaultValue: Boolean, preferenceValue: Boolean? = null): Boolean {

        val sharedPref = sharedPreferences()

        // A null argument means "read". For example, cycleLength() returns the stored value or
        // DEFAULT_CYCLE_LENGTH, while cycleLength(28) stores 28 and returns 28.
        if (preferenceValue == null) {

            return sharedPref.getBoolean(key, defaultValue)
        }

        with (sharedPref.edit()) {
            putBoolean(key, preferenceValue)
            apply()
        }

        // Returns the argument rather than reading it back, so the caller gets the new value even
        // before apply has written it to disk.
        return preferenceValue
    }

    private fun intPreference(key: String, defaultValue: Int, preferenceValue: Int? = null): Int {

        val sharedPref = sharedPreferences()

        // Same read-or-write rule as booleanPreference: null reads the key with defaultValue, and
        // anything else is written and echoed back.
        if (preferenceValue == null) {

            return sharedPref.getInt(key, defaultValue)
        }

        with (sharedPref.edit()) {
            putInt(key, preferenceValue)
            apply()
        }

        return preferenceValue
    }

    fun upgrade1Complete(preferenceValue: Boolean? = null): Boolean {
        return booleanPreference("upgrade_finished", false, preferenceValue)
    }

    fun upgrade2Complete(preferenceValue: Boolean? = null): Boolean {
        return booleanPreference("upgrade2_finished", false, preferenceValue)
    }

    /**
     * Uses the same default as cycleLength but a separate key, so the two values are stored and
     * changed independently.
     */
    fun shortestCycle(preferenceValue: Int? = null): Int {
        return intPreference("MinCycleLength", OvCalendar.DEFAULT_CYCLE_LENGTH, preferenceValue)
    }

    fun cycleLength(preferenceValue: Int? = null): Int {
        return intPreference("CycleLength", OvCalendar.DEFAULT_CYCLE_LENGTH, preferenceValue)
    }

    fun cycleOffset(preferenceValue: Int? = null): Int {
        return intPreference("OvulationTime", OvCalendar.DEFAULT_CYCLE_OFFSET, preferenceValue)
    }

    fun wantsBaby(preferenceValue: Boolean? = null): Boolean {
        return booleanPreference("WantsBaby", OvCalendar.DEFAULT_WANTS_BABY, preferenceValue)
    }

    fun folicReminder(preferenceValue: Boolean? = null): Boolean {
        return booleanPreference("FolicReminder", false, preferenceValue)
    }

    fun fertileReminder(preferenceValue: Boolean? = null): Boolean {
        return booleanPreference("FertileReminder", true, preferenceValue)
    }
}

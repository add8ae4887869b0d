/*
 * Reads the stored calendar.json document and spreads it into preferences and per-item storage. If
 * the file does not yield a JSONObject, the method returns without changing anything. Otherwise
 * four settings are copied into PreferencesService, every stored cycle is deleted, and the cycles
 * and days from the document are saved one by one through StorageService.
 */
package com.quarovel.sydatia.model

import com.fenronia.extensions.toArray

import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.models.OvCycle
import de.sydatia.eisprungkalender.models.OvDay
import de.sydatia.eisprungkalender.services.PreferencesService
import de.sydatia.eisprungkalender.services.StorageService

import org.json.JSONArray
import org.json.JSONObject

class Migration2 {

    companion object {
        val TAG = "SYDATIA-UPGRADER#2"

        private val ATTR_KEY_CYCLE_LENGTH = "cycleLength"
        private val ATTR_KEY_CYCLE_OFFSET = "cycleOffset"
        private val ATTR_KEY_SHORTEST_CYCLE = "shortestCycle"
        private val ATTR_KEY_WANTS_BABY = "wantsBaby"

        private val ATTR_KEY_CYCLES_LIST = "cycles"

        private val ATTR_KEY_MONTHS = "months"
        private val ATTR_KEY_DAYS = "days"

        private val CALENDAR_FILE = "calendar.json"
    }

    fun migrate(storage: StorageService, preferences: PreferencesService)
    {
        // atomicReader() returns a reader function that is called with the file name. Any result
        // that is not a JSONObject, including null, ends the migration here.
        val calendarJson = storage.atomicReader()(Migration2.CALENDAR_FILE) as? JSONObject ?: return

        preferences.cycleLength(calendarJson.optInt(ATTR_KEY_CYCLE_LENGTH, OvCalendar.DEFAULT_CYCLE_LENGTH))
        // When the key is absent, the shortest cycle falls back to the default cycle length, not a
        // separate default.
        preferences.shortestCycle(calendarJson.optInt(ATTR_KEY_SHORTEST_CYCLE, OvCalendar.DEFAULT_CYCLE_LENGTH))
        preferences.cycleOffset(calendarJson.optInt(ATTR_KEY_CYCLE_OFFSET, OvCalendar.DEFAULT_CYCLE_OFFSET))
        preferences.wantsBaby(calendarJson.optBoolean(ATTR_KEY_WANTS_BABY, OvCalendar.DEFAULT_WANTS_BABY))

        // Existing cycles are deleted before the document's cycles are saved, so afterwards the
        // stored cycles are exactly the ones the document lists.
        storage.loadCycles().forEach { it.delete() }

        (calendarJson.optJSONArray(ATTR_KEY_CYCLES_LIST) ?: JSONArray()).toArray()
                .filterIsInstance<Map<String, Any>>().map { OvCycle().fromAttributes(it) }.forEach { it.save(storage) }

        (calendarJson.optJSONArray(ATTR_KEY_MONTHS) ?: JSONArray()).toArray()
                .filterIsInstance<Map<String, Any>>()
                .map { it[ATTR_KEY_DAYS] }
                .filterIsInstance<Array<Any>>()
                .forEach {
                    // Days are nested as months[].days[]. A missing array counts as empty, non-map
                    // entries are skipped, and days for which fromAttributes returns null are
                    // dropped.
                    it.filterIsInstance<Map<String, Any>>()
                            .map { OvDay.fromAttributes(it) }
                            .filterNotNull()
                            .forEach { it.save(storage) }
                }
    }
}

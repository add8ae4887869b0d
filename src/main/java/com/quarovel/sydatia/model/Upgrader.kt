/*
 * Runs the one-time data migrations in a fixed order: first the database-to-calendar migration,
 * then the calendar.json migration. Each migration is guarded by a completion flag in
 * PreferencesService, so it runs only while its flag is unset, and the flag is set afterwards. The
 * companion also exposes the partial Migration1 paths for events that come before the calendar's
 * first date.
 */
package com.quarovel.sydatia.model

import android.util.Log

import com.quarovel.sydatia.model.data.Event
import com.quarovel.sydatia.model.data.database.DatabaseManager

import de.sydatia.eisprungkalender.SydatiaApplication
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.PreferencesService
import de.sydatia.eisprungkalender.services.StorageService

class Upgrader constructor(val app: SydatiaApplication) {

    companion object {
        /**
         * Both migrations are created lazily, once, and are shared by every Upgrader and every
         * companion call.
         */
        private val migration1: Migration1 by lazy {
            Migration1()
        }
        private val migration2: Migration2 by lazy {
            Migration2()
        }

        const val TAG = "SYDATIA-UPGRADER"

        fun run(app: SydatiaApplication) {
            // The database is initialised before the Upgrader is built, because migration1 queries
            // the DAOs.
            DatabaseManager.init(app)

            Upgrader(app).run()
        }

        fun missingEvents(sydatiaHelper: AppHelperService): Collection<Event> {
            return migration1.missingEvents(sydatiaHelper.services.application, sydatiaHelper.calendar)
        }

        fun migrateMissingDates(sydatiaHelper: AppHelperService) {
            migration1.migrateMissingDates(sydatiaHelper.services.application, sydatiaHelper.calendar)
        }

    }

    private

    /**
     * The private modifier above applies to this property. Each service is looked up by name and
     * cast on first use.
     */
    val storage: StorageService by lazy { app.services.get(StorageService.SERVICE_NAME) as StorageService }
    private val preferences: PreferencesService by lazy { app.services.get(PreferencesService.SERVICE_NAME) as PreferencesService }
    private val helper: AppHelperService by lazy { app.services.get(AppHelperService.SERVICE_NAME) as AppHelperService }

    val calendar: OvCalendar by lazy {
        helper.calendar
    }

    private fun run() {
        whenMigration1 { migration1.migrate(calendar) }

        whenMigration2 { migration2.migrate(storage, preferences) }
    }

    private fun whenMigration1(cb: () -> Unit) = preferences.run {
        if (!upgrade1Complete()) {
            Log.d(TAG, "begin upgrade 1")
            cb()
            Log.d(TAG, "end upgrade 1")
        }

        // The flag is set whether or not the callback ran. If the callback throws, this line is
        // not reached, so the upgrade is attempted again on the next run.
        upgrade1Complete(true)
    }

    private fun whenMigration2(cb: () -> Unit) = preferences.run {
        if (!upgrade2Complete()) {
            Log.d(TAG, "begin upgrade 2")
            cb()
            Log.d(TAG, "end upgrade 2")
        }

        upgrade2Complete(true)
    }
}

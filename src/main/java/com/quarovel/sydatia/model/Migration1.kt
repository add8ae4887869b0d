/*
 * Moves data from the database-backed Event and Note records into an OvCalendar. Period-start
 * events become cycles. Other recognised event types set flags and test results on the calendar
 * day of their date, and notes fill only days whose notes are blank. The full migration replaces
 * every cycle, while the partial path only adds cycles and entries for events dated before the
 * calendar's minDate. Each path ends by recalculating the days of all cycles and saving the
 * calendar.
 */
package com.quarovel.sydatia.model

import android.app.Application
import android.util.Log

import com.quarovel.sydatia.model.data.Event
import com.quarovel.sydatia.model.data.Note
import com.quarovel.sydatia.model.data.database.DatabaseManager

import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.models.CervixTest
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.models.OvCycle
import de.sydatia.eisprungkalender.models.OvulationTest
import de.sydatia.eisprungkalender.models.PregnancyTest

class Migration1 {

    companion object {
        const val TAG = "SYDATIA-UPGRADER#1"
    }

    /**
     * Cycles are replaced first, so the calendar's existing cycles are discarded in favour of ones
     * built from period-start events. Entries and notes are then written through getDay, and
     * recalculation and save run once at the end.
     */
    fun migrate(calendar: OvCalendar) {
        // sort() orders the list in place by Event's natural ordering, so when two events of the
        // same kind fall on one day, the one later in that order wins in migrateEntries.
        val allEvents = Event.getDao().queryForAll().apply {
            sort()
        }
        calendar.replaceCycles(readCycles(allEvents))

        migrateEntries(allEvents, calendar)

        migrateNotes(calendar)

        calendar.recalculateDaysOfAllCycles()
        calendar.save()
    }

    private fun migrateMissingData(calendar: OvCalendar) {
        val minDate = calendar.minDate

        // Only events strictly before the current minDate are taken, so days the calendar already
        // covers are not re-imported. Their cycles are merged with the existing ones and the
        // combined list is re-sorted by beginDate.
        Event.getDao().queryForAll().filter { it.date < minDate }.sortedBy { it.date }.let {
            calendar.replaceCycles((readCycles(it) + calendar.cycles).sortedBy { it.beginDate })

            migrateEntries(it, calendar)

            // All notes are read again, but migrateNotes only fills days with blank notes, so text
            // already present is kept.
            migrateNotes(calendar)

            calendar.recalculateDaysOfAllCycles()
            calendar.save()
        }
    }

    private fun readCycles(events: Collection<Event>) =
            events.filter { it.type == Event.Type.StartPeriod }.map {
                Log.d(TAG, "migrating cycle event: $it")
                OvCycle().apply {
                        beginDate = it.date
                        // Ovulation is placed ovulationTime days before the expected next period
                        // start. For example, a start on 1 March with cycleLength 28 and
                        // ovulationTime 14 gives 29 March minus 14, which is 15 March.
                        ovulationDate = it.date.addDays(it.cycleLength).addDays(-it.ovulationTime)
                }
            }.sortedBy { it.beginDate }

    /**
     * Event types not listed below are ignored, including StartPeriod, which readCycles handles. A
     * later event of the same test kind on a day overwrites an earlier one.
     */
    private fun migrateEntries(events: Collection<Event>, calendar: OvCalendar) = events.apply {
        for (event in this) {
            Log.d(TAG, "migrating event: $event")
            event.run {
                when (type) {
                    Event.Type.HaveSex -> {
                        calendar.getDay(date).sex = true
                    }
                    Event.Type.OvulationTestNegative -> {
                        calendar.getDay(date).ovulationTest = OvulationTest.NoIncrease
                    }
                    Event.Type.OvulationTestMedium -> {
                        calendar.getDay(date).ovulationTest = OvulationTest.LowIncrease
                    }
                    Event.Type.OvulationTestPositive -> {
                        calendar.getDay(date).ovulationTest = OvulationTest.Increase
                    }
                    Event.Type.PregnancyTestNegative -> {
                        calendar.getDay(date).pregnancyTest = PregnancyTest.Negative
                    }
                    Event.Type.PregnancyTestPositive -> {
                        calendar.getDay(date).pregnancyTest = PregnancyTest.Positive
                    }
                    Event.Type.SlimeHigh -> {
                        calendar.getDay(date).cervixTest = CervixTest.High
                    }
                    Event.Type.SlimeLow -> {
                        calendar.getDay(date).cervixTest = CervixTest.Low
                    }
                    Event.Type.SlimeMedium -> {
                        calendar.getDay(date).cervixTest = CervixTest.Medium
                    }
                    else -> { }
                }
            }
        }
    }

    private fun migrateNotes(calendar: OvCalendar) = Note.getDao().queryForAll().apply {
        for (note in this) {
            Log.d(TAG, "migrating note: $note")
            // A note only goes into a day whose notes are blank, so existing text or a second note
            // for the same date is not written.
            calendar.getDay(note.date).let { if (it.notes.isBlank()) it.notes = note.userInfo }
        }
    }

    fun missingEvents(app: Application, calendar: OvCalendar): Collection<Event> {
        // The database must be initialised before the DAO is queried. The method returns the
        // events dated strictly before the calendar's minDate, in date order, without changing the
        // calendar.
        DatabaseManager.init(app)

        val minDate = calendar.minDate

        return Event.getDao().queryForAll().filter { it.date < minDate }.sortedBy { it.date }
    }

    fun migrateMissingDates(app: Application, calendar: OvCalendar) {
        DatabaseManager.init(app)

        migrateMissingData(calendar)

        calendar.save()
    }

}

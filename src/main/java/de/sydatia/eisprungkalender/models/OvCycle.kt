/*
 * Models one cycle through its begin date and ovulation date, and derives fertile, menstruation,
 * ovulation-test and dateOfBirth dates from them. Cycles are stored as Couchbase Lite documents.
 * toAttributes and fromAttributes convert to and from a flat map with one shared date format.
 * fromDocument rebuilds a cycle and keeps its backing document, and save either updates that
 * document or creates a new one through StorageService.
 */
package de.sydatia.eisprungkalender.models

import android.util.Log

import com.fenronia.extensions.getString
import com.fenronia.extensions.optBoolean
import com.couchbase.lite.Document

import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.extensions.daysUntil
import de.sydatia.eisprungkalender.extensions.isDate
import de.sydatia.eisprungkalender.services.StorageService

import org.joda.time.LocalDate

class OvCycle {
    var invalid = false
    var beginDate: LocalDate
    var ovulationDate: LocalDate
    /**
     * Stays null until the cycle is loaded or saved for the first time, and is null again after
     * delete.
     */
    private var document: Document?


    init {
        // Joda's LocalDate() is today in the default time zone.
        beginDate = LocalDate()
        ovulationDate = LocalDate()
        this.document = null
    }

    fun fertileStartDate(): LocalDate {
        return ovulationDate.addDays(-OvCalendar.FERTILE_DAYS_BEFORE_OVULATION)
    }

    fun fertileEndDate(): LocalDate {
        return ovulationDate.addDays(OvCalendar.FERTILE_DAYS_AFTER_OVULATION)
    }

    fun isFertileDate(date: LocalDate): Boolean {
        // Both ends are inclusive.
        return (date >= this.fertileStartDate()) && (date <= this.fertileEndDate())
    }

    fun menstruationBeginDate(): LocalDate {
        return beginDate.dateOnly()
    }

    fun menstruationEndDate(): LocalDate {
        return beginDate.addDays(4)
    }

    fun isMenstruationDate(date: LocalDate): Boolean {
        // Covers five days inclusive, from the begin date through the begin date plus 4.
        return (date >= this.menstruationBeginDate()) && (date <= this.menstruationEndDate())
    }

    fun isOvulationDate(date: LocalDate): Boolean {
        return ovulationDate.isDate(date)
    }

    /**
     * Starts four days after the begin date. If shortestCycle is at or below MIN_CYCLE_LENGTH,
     * that date is used as is. At or above MAX_CYCLE_LENGTH, cycleLength minus MIN_CYCLE_LENGTH is
     * added instead. Otherwise shortestCycle minus MIN_CYCLE_LENGTH is added, so a shortest cycle
     * six days above the minimum gives the begin date plus 10.
     */
    fun ovulationTestDate(cycleLength: Int, shortestCycle: Int): LocalDate {
        val ovulationTestDate = menstruationBeginDate().addDays(4)


        if (shortestCycle <= OvCalendar.MIN_CYCLE_LENGTH) {
            return ovulationTestDate
        }

        return if (shortestCycle >= OvCalendar.MAX_CYCLE_LENGTH) {
            ovulationTestDate.addDays(cycleLength).addDays(-OvCalendar.MIN_CYCLE_LENGTH)
        } else {
            ovulationTestDate.addDays(shortestCycle).addDays(-OvCalendar.MIN_CYCLE_LENGTH)
        }
    }

    fun isOvulationTestDate(date: LocalDate, cycleLength: Int, shortestCycle: Int): Boolean {
        val ovulationTestDate = this.ovulationTestDate(cycleLength, shortestCycle)

        return date.daysUntil(ovulationTestDate) == 0
    }

    fun dateOfBirth(): LocalDate {
        return beginDate.addDays(280)
    }

    fun toAttributes(): MutableMap<String, Any> {
        val attr = mutableMapOf<String, Any>()
        // Printing and parsing use the same JSON_DATE_FORMAT, so dates round-trip.
        attr[ATTR_KEY_START_DATE] = OvCalendar.JSON_DATE_FORMAT.print(beginDate)
        attr[ATTR_KEY_OVULATION_DATE] = OvCalendar.JSON_DATE_FORMAT.print(ovulationDate)
        attr[ATTR_KEY_INVALID] = invalid
        attr[StorageService.ATTRIBUTE_KEY_TYPE] = DOCUMENT_TYPE
        return attr
    }


    /**
     * Changes this instance in place and returns it. Joda's LocalDate.parse throws on a malformed
     * date string.
     */
    fun fromAttributes(obj: Map<String, Any>): OvCycle {
        beginDate = LocalDate.parse(
            obj.getString(ATTR_KEY_START_DATE),
            OvCalendar.JSON_DATE_FORMAT
        )
        ovulationDate = LocalDate.parse(
            obj.getString(ATTR_KEY_OVULATION_DATE),
            OvCalendar.JSON_DATE_FORMAT
        )
        invalid = obj.optBoolean(ATTR_KEY_INVALID, false)
        return this
    }

    fun save(storage: StorageService) {
        Log.d("OvCycle", "save $beginDate")
        val attributes = toAttributes()

        // Once a document is attached, each save rewrites its properties rather than creating a
        // second document.
        if (this.document != null) {
            document?.update { doc ->
                doc.setUserProperties(attributes)
                true
            }
        } else {
            // Keeping the new document means the next save updates it.
            this.document = storage.createDocument(type = DOCUMENT_TYPE, attr = attributes)
        }
    }

    fun delete() {
        Log.d("OvCycle", "delete $beginDate")
        this.document?.delete()
        // Clearing the reference makes a later save create a fresh document.
        this.document = null
    }

    companion object {
        private val ATTR_KEY_START_DATE = "startDate"
        private val ATTR_KEY_OVULATION_DATE = "ovulationDate"
        private val ATTR_KEY_INVALID = "isInvalid"
        val DOCUMENT_TYPE = "OvCycle"

        fun fromDocument(document: Document): OvCycle {
            val ovCycle = OvCycle()
            val attributes = document.userProperties
            ovCycle.fromAttributes(attributes)
            // Attached after the attributes are parsed, so if parsing fails no document is
            // attached.
            ovCycle.document = document

            return ovCycle
        }
    }
}

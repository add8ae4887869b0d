/*
 * OvDay holds one calendar day's user entries (sex, bleeding, temperature, three test results,
 * folic acid, notes) and three cycle-derived flags, and converts them to and from a Couchbase Lite
 * property map. Loading runs through fromDocument, then the companion fromAttributes, which
 * rebuilds the date from year, zero-based month and day, then the instance fromAttributes, which
 * fills every field. Failures along that path are logged and return null. save writes toAttributes
 * into the attached document or creates one through StorageService, but deletes the document when
 * no user field differs from its default. The flags from calculateFromCycle are stored too, yet
 * never count as a user change.
 */
package de.sydatia.eisprungkalender.models

import android.util.Log
import com.fenronia.extensions.getBoolean
import com.fenronia.extensions.getInt
import com.fenronia.extensions.optBoolean
import com.fenronia.extensions.optDouble
import com.fenronia.extensions.optNumber
import com.fenronia.extensions.optString
import com.couchbase.lite.Document
import com.couchbase.lite.UnsavedRevision
import de.sydatia.eisprungkalender.services.StorageService
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class OvDay(val date: LocalDate) {

    companion object {
        val ATTR_KEY_ID = "id"
        val ATTR_KEY_YEAR = "year"
        val ATTR_KEY_MONTH = "month"
        val ATTR_KEY_DATE = "date"
        val ATTR_KEY_SEX = "sex"
        val ATTR_KEY_BLEEDING = "bleeding"
        val ATTR_KEY_TEMPERATURE = "temperature"
        val ATTR_KEY_CERVIX_TEST = "cervixTest"
        val ATTR_KEY_PREGNANCY_TEST = "pregnancyTest"
        val ATTR_KEY_OVULATION_TEST = "ovulationTest"
        val ATTR_KEY_FERTILE = "fertile"
        val ATTR_KEY_OVULATION = "ovulation"
        val ATTR_KEY_MENSTRUATION = "menstruation"
        val ATTR_KEY_FOLIC_ACID = "folic_acid"
        val ATTR_KEY_NOTES = "notes"

        val DOCUMENT_TYPE = "OvDay"

        /**
         * The "yyyyMMdd" pattern gives an eight-digit id that sorts in date order; it serves both
         * as document id and as the stored "id" attribute.
         */
        fun dateToId(date: LocalDate): String {
            return DATE_ID_FORMATTER.print(date)
        }

        /**
         * Keeps the document on the result so a later save updates that document instead of
         * creating another, and delete can remove it.
         */
        fun fromDocument(document: Document): OvDay? {
            try {
                val attributes = document.userProperties
                val ovDay = OvDay.fromAttributes(attributes)
                if (ovDay === null) {
                    return null;
                }
                ovDay.document = document
                return ovDay
            } catch (e: Exception) {
                Log.e(DOCUMENT_TYPE, "fromDocument failed", e)
                return null
            }
        }

        /**
         * Any exception, from reading the three date keys, an invalid date or the field parsing
         * below, is logged and turns into null.
         */
        fun fromAttributes(attr: Map<String, Any>): OvDay? {
            try {
                var year = attr.getInt(OvDay.ATTR_KEY_YEAR)
                var month = attr.getInt(OvDay.ATTR_KEY_MONTH)
                var date = attr.getInt(OvDay.ATTR_KEY_DATE)
                // Month is stored zero-based, so a stored 0 becomes month 1 here.
                var ovDay = OvDay(org.joda.time.LocalDate(year, month + 1, date))
                ovDay.fromAttributes(attr)
                return ovDay
            } catch (e: Exception) {
                Log.e(DOCUMENT_TYPE, "fromJson failed", e)
                return null
            }
        }

        /**
         * These defaults define an untouched day: isModifiedByUser compares against them and the
         * reset methods restore them.
         */
        val DEFAULT_SEX: Boolean? = null
        val DEFAULT_BLEEDING: Int? = null
        val DEFAULT_TEMPERATURE: Float? = null
        val DEFAULT_CERVIX_TEST = CervixTest.NotTested
        val DEFAULT_PREGNANCY_TEST = PregnancyTest.NotTested
        val DEFAULT_OVULATION_TEST = OvulationTest.NotTested
        val DEFAULT_FOLIC_ACID: Boolean? = null
        val DEFAULT_NOTES = ""

        private val DATE_ID_FORMATTER = DateTimeFormat.forPattern("yyyyMMdd")
    }

    val id: String by lazy { dateToId(date) }
    /**
     * Null until the day is loaded from a document or first saved; delete sets it back to null.
     */
    private var document: Document? = null

    var sex: Boolean? = DEFAULT_SEX
    var bleeding: Int? = DEFAULT_BLEEDING
    var temperature: Float? = DEFAULT_TEMPERATURE
    var cervixTest: CervixTest = DEFAULT_CERVIX_TEST
    var pregnancyTest: PregnancyTest = DEFAULT_PREGNANCY_TEST
    var ovulationTest: OvulationTest = DEFAULT_OVULATION_TEST
    var folicAcid: Boolean? = DEFAULT_FOLIC_ACID
    /**
     * Calculated by calculateFromCycle rather than entered; isModifiedByUser ignores them.
     */
    var isFertile: Boolean = false
    var isOvulation: Boolean = false
    var isMenstruation: Boolean = false
    var notes: String = DEFAULT_NOTES

    fun resetUserInputData() {
        resetUserInputButKeepNotes()
        notes = DEFAULT_NOTES
    }

    fun resetUserInputButKeepNotes() {
        sex = DEFAULT_SEX
        bleeding = DEFAULT_BLEEDING
        temperature = DEFAULT_TEMPERATURE
        cervixTest = DEFAULT_CERVIX_TEST
        pregnancyTest = DEFAULT_PREGNANCY_TEST
        ovulationTest = DEFAULT_OVULATION_TEST
        folicAcid = DEFAULT_FOLIC_ACID
    }

    fun resetCalculatedData() {
        isFertile = false
        isOvulation = false
        isMenstruation = false
    }

    /**
     * Overwrites all three calculated flags from the cycle and leaves user input untouched.
     */
    fun calculateFromCycle(cycle: OvCycle) {
        val dateOfMonth = date()
        isFertile = cycle.isFertileDate(dateOfMonth)
        isOvulation = cycle.isOvulationDate(dateOfMonth)
        isMenstruation = cycle.isMenstruationDate(dateOfMonth)
    }

    /**
     * Any entered value counts, even one that looks empty; bleeding 0 differs from the null
     * default and so marks the day as modified.
     */
    fun isModifiedByUser(): Boolean {
        if ((sex != DEFAULT_SEX)
                || (bleeding != DEFAULT_BLEEDING)
                || (temperature != DEFAULT_TEMPERATURE)
                || (cervixTest != DEFAULT_CERVIX_TEST)
                || (pregnancyTest != DEFAULT_PREGNANCY_TEST)
                || (ovulationTest != DEFAULT_OVULATION_TEST)
                || (notes != DEFAULT_NOTES)
                || (folicAcid != DEFAULT_FOLIC_ACID)) {

            return true // modified
        }
        return false
    }

    /**
     * An entered bleeding of 0 gives false even on a calculated menstruation day, because the
     * entered value takes precedence.
     */
    fun hasBleeding(): Boolean {
        return this.bleedingOrMenstruation() > 0
    }

    // an entered bleeding value wins; a calculated menstruation day counts as 4
    fun bleedingOrMenstruation(): Int {
        bleeding?.let { return it }
        if (isMenstruation) {
            return 4
        }
        return 0
    }

    /**
     * sex and folicAcid are written only when true, so false is dropped and reads back as null.
     * The three tests are written by enum name, not by id.
     */
    fun toAttributes(): Map<String, Any?> {
        val hashMap = HashMap<String, Any?>()
        hashMap[StorageService.ATTRIBUTE_KEY_TYPE] = DOCUMENT_TYPE
        hashMap[StorageService.ATTRIBUTE_KEY_ID] = id
        hashMap[OvDay.ATTR_KEY_ID] = id
        hashMap[OvDay.ATTR_KEY_YEAR] = date.year
        hashMap[OvDay.ATTR_KEY_MONTH] = date.monthOfYear - 1 // months are stored zero-based
        hashMap[OvDay.ATTR_KEY_DATE] = date.dayOfMonth

        if (sex == true) {
            hashMap[OvDay.ATTR_KEY_SEX] = sex
        }
        bleeding?.let { hashMap[OvDay.ATTR_KEY_BLEEDING] = it }
        temperature?.let { hashMap[OvDay.ATTR_KEY_TEMPERATURE] = it }
        if (folicAcid == true) {
            hashMap[OvDay.ATTR_KEY_FOLIC_ACID] = folicAcid
        }
        hashMap[OvDay.ATTR_KEY_CERVIX_TEST] = cervixTest.name
        hashMap[OvDay.ATTR_KEY_PREGNANCY_TEST] = pregnancyTest.name
        hashMap[OvDay.ATTR_KEY_OVULATION_TEST] = ovulationTest.name
        hashMap[OvDay.ATTR_KEY_FERTILE] = isFertile
        hashMap[OvDay.ATTR_KEY_OVULATION] = isOvulation
        hashMap[OvDay.ATTR_KEY_MENSTRUATION] = isMenstruation
        hashMap[OvDay.ATTR_KEY_NOTES] = notes
        return hashMap
    }

    /**
     * Every field is reassigned, so keys missing from the map reset that field to null or its
     * default rather than keeping the old value.
     */
    fun fromAttributes(obj: Map<String, Any?>): OvDay {
        sex = null
        if (obj.containsKey(ATTR_KEY_SEX)) {
            sex = obj.getBoolean(ATTR_KEY_SEX)
        }

        bleeding = null
        if (obj.containsKey(ATTR_KEY_BLEEDING)) {
            // A non-numeric value falls back to -1; stored true then becomes 4 and false becomes
            // null. A stored -1 also takes this boolean path.
            bleeding = obj.optNumber(ATTR_KEY_BLEEDING, -1).toInt()
            // not a number: a boolean bleeding flag maps to 4
            if (bleeding == -1) {
                bleeding = if (obj.optBoolean(ATTR_KEY_BLEEDING, false)) 4 else null
            }
        }
        temperature = null
        if (obj.containsKey(ATTR_KEY_TEMPERATURE)) {
            temperature = obj.optDouble(ATTR_KEY_TEMPERATURE).toFloat()
        }
        folicAcid = null
        if (obj.containsKey(ATTR_KEY_FOLIC_ACID)) {
            folicAcid = obj.getBoolean(ATTR_KEY_FOLIC_ACID)
        }
        // valueOf throws on an unknown name; inside the companion fromAttributes that exception is
        // caught and yields null.
        cervixTest = CervixTest.valueOf(obj.optString(ATTR_KEY_CERVIX_TEST, DEFAULT_CERVIX_TEST.name))
        pregnancyTest = PregnancyTest.valueOf(obj.optString(ATTR_KEY_PREGNANCY_TEST, DEFAULT_PREGNANCY_TEST.name))
        ovulationTest = OvulationTest.valueOf(obj.optString(ATTR_KEY_OVULATION_TEST, DEFAULT_OVULATION_TEST.name))
        isFertile = obj.optBoolean(ATTR_KEY_FERTILE, false)
        isOvulation = obj.optBoolean(ATTR_KEY_OVULATION, false)
        isMenstruation = obj.optBoolean(ATTR_KEY_MENSTRUATION, false)
        notes = obj.optString(ATTR_KEY_NOTES, DEFAULT_NOTES)
        return this
    }

    /**
     * Does nothing for a day that has no document attached.
     */
    fun delete() {
        if (document !== null) {
            Log.d(OvDay.DOCUMENT_TYPE, "delete " + id)
            document?.delete()
            document = null
        }
    }


    fun save(storage: StorageService) {
        if (isModifiedByUser()) {
            Log.d(OvDay.DOCUMENT_TYPE, "save " + id)
            val attr = toAttributes()
            if (document !== null) {
                // The updater replaces the revision's user properties with attr and returns true
                // to commit, so keys missing from attr disappear from the stored document.
                document!!.update(object : Document.DocumentUpdater {
                    override fun update(newRevision: UnsavedRevision): Boolean {
                        newRevision.setUserProperties(attr)
                        return true
                    }
                })
            } else {
                document = storage.createDocument(id, OvDay.DOCUMENT_TYPE, attr)
            }
        } else {
            // A day with no user input keeps no document, even if it has calculated flags.
            delete()
        }
    }

    override fun toString(): String {
        return id
    }

    fun date(): LocalDate {
        return date
    }
}

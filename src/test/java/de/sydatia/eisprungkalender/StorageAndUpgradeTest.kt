/*
 * Checks how the calendar is stored and how data from the legacy database is carried over. Legacy
 * events and notes are written through their Daos at day offsets from a fixed base date, and the
 * app is started through the launcher. The result is read back by an OvCalendar built on a fresh
 * ServiceContainer with its own StorageService, so only what reached storage counts. Dates are
 * compared as day offsets from base, which keeps the numbers independent of the day the test runs.
 */
package de.sydatia.eisprungkalender

import com.quarovel.sydatia.model.Upgrader
import com.quarovel.sydatia.model.data.Event
import com.quarovel.sydatia.model.data.Note
import com.quarovel.sydatia.model.data.database.DatabaseManager
import de.sydatia.eisprungkalender.models.CervixTest
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.models.OvCycle
import de.sydatia.eisprungkalender.models.OvDay
import de.sydatia.eisprungkalender.models.OvulationTest
import de.sydatia.eisprungkalender.models.PregnancyTest
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.PreferencesService
import de.sydatia.eisprungkalender.services.ServiceContainer
import de.sydatia.eisprungkalender.services.StorageService
import org.joda.time.Days
import org.joda.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StorageAndUpgradeTest : AppTest() {

    private val base = LocalDate(2021, 3, 1)
    private val app get() = RuntimeEnvironment.getApplication() as SydatiaApplication
    private val helper get() = app.services.get<AppHelperService>(AppHelperService.SERVICE_NAME)
    private val storage get() = app.services.get<StorageService>(StorageService.SERVICE_NAME)

    @Before
    fun openLegacyDatabase() {
        // The legacy database is opened before each test so the Daos can write to it.
        DatabaseManager.init(app)
    }

    @Test
    fun legacyDatabaseBecomesCyclesAndDaysOnce() {
        legacyEvent(Event.Type.StartPeriod, 0)
        legacyEvent(Event.Type.StartPeriod, 28)
        legacyEvent(Event.Type.HaveSex, 9)
        legacyEvent(Event.Type.OvulationTestPositive, 11)
        legacyNote(9, "Kopfweh")

        // Migration happens during start. With migrated cycles present, the launcher leads to
        // MainActivity.
        assertEquals(MainActivity::class.java.name, startApp())
        val stored = reloadedCalendar()
        assertEquals(listOf(0, 28), stored.cycles.map { offset(it.beginDate) })
        // The positive ovulation test on day 11 sets the first cycle's ovulation, not the default
        // offset.
        assertEquals(11, offset(stored.cycles.first().ovulationDate))
        // Only days with input are stored. Day 9 holds the sex and the note; day 11 holds the
        // ovulation test, which becomes OvulationTest.Increase.
        assertEquals(listOf(9, 11), storedDays(stored))
        assertEquals(true, stored.days.getValue(id(9)).sex)
        assertEquals("Kopfweh", stored.days.getValue(id(9)).notes)
        assertEquals(OvulationTest.Increase, stored.days.getValue(id(11)).ovulationTest)

        // After a reset and save the legacy events are not read again, and the launcher goes to
        // first-run settings. Migration therefore runs once.
        helper.calendar.reset()
        helper.calendar.save()
        assertEquals(SettingsActivity::class.java.name, startApp())
    }

    @Test
    fun calendarFileReplacesLegacyCyclesAndOlderEventsAreMigratedLater() {
        legacyEvent(Event.Type.StartPeriod, 0)
        legacyEvent(Event.Type.HaveSex, 9)
        legacyEvent(Event.Type.OvulationTestPositive, 11)
        legacyNote(9, "Kopfweh")
        // JSON months count from 0, so month 4, date 3 lies 31 + 30 + 2 = 63 days after base.
        // There "bleeding": true is read as the value 4. The day with month 1 and date 30 is not
        // among the stored days.
        storage.writeJsonToFile(storage.getStorageFile("calendar.json"), JSONObject("""{
            "cycleLength": 30, "cycleOffset": 12, "shortestCycle": 26, "wantsBaby": false,
            "cycles": [{"startDate": "${base.plusDays(59)}", "ovulationDate": "${base.plusDays(77)}"},
                       {"startDate": "${base.plusDays(89)}", "ovulationDate": "${base.plusDays(107)}", "isInvalid": false}],
            "months": [{"days": [{"year": 2021, "month": 4, "date": 3, "bleeding": true, "cervixTest": "High"},
                                 {"year": 2021, "month": 1, "date": 30, "sex": true}]}]}"""))

        assertEquals(MainActivity::class.java.name, startApp())
        var stored = reloadedCalendar()
        assertEquals(listOf(30, 12, 26), listOf(stored.cycleLength, stored.cycleOffset, stored.shortestCycle))
        assertFalse(stored.wantsBaby)
        // The file's cycles at 59 and 89 replace the legacy cycle at 0. Legacy days 9 and 11 are
        // kept beside the file's day 63.
        assertEquals(listOf(59, 89), stored.cycles.map { offset(it.beginDate) })
        assertEquals(listOf(9, 11, 63), storedDays(stored))
        assertEquals(4, stored.days.getValue(id(63)).bleeding)
        assertEquals(CervixTest.High, stored.days.getValue(id(63)).cervixTest)

        // The legacy events not yet in the calendar are listed in the order they were written. The
        // HashSet lookup finds a newly built Event with the same type and date.
        val missing = Upgrader.missingEvents(helper)
        assertEquals(listOf(Event.Type.StartPeriod, Event.Type.HaveSex, Event.Type.OvulationTestPositive), missing.map { it.type })
        assertTrue(Event().also { it.type = Event.Type.HaveSex; it.date = base.plusDays(9) } in missing.toHashSet())
        // After migrateMissingDates the legacy cycle at 0 joins the file's cycles with its
        // ovulation from the day-11 test. The file's cycle keeps its ovulation at 77, and no event
        // is missing any more.
        Upgrader.migrateMissingDates(helper)
        stored = reloadedCalendar()
        assertEquals(listOf(0, 59, 89), stored.cycles.map { offset(it.beginDate) })
        assertEquals(listOf(11, 77), stored.cycles.take(2).map { offset(it.ovulationDate) })
        assertTrue(Upgrader.missingEvents(helper).isEmpty())
    }

    @Test
    fun savedCalendarComesBackFromANewStorageWithoutDaysThatHoldNoInput() {
        val cal = helper.calendar
        cal.cycleLength = 30
        // With length 30 and the default offset 14, cycles start at 0, 30, 60, 90 and 120, and the
        // first ovulation falls on day 30 − 14 = 16.
        cal.setInitialPeriodDate(base)
        cal.getDay(base.plusDays(2)).apply { bleeding = 3; notes = "Krämpfe" }
        cal.getDay(base.plusDays(14)).apply { sex = true; ovulationTest = OvulationTest.LowIncrease; temperature = 36.7f }
        cal.getDay(base.plusDays(20)).apply { folicAcid = true; cervixTest = CervixTest.Medium; pregnancyTest = PregnancyTest.Negative }
        cal.save()

        val stored = reloadedCalendar()
        assertEquals(30, stored.cycleLength)
        assertEquals(listOf(0, 30, 60, 90, 120), stored.cycles.map { offset(it.beginDate) })
        assertEquals(16, offset(stored.cycles.first().ovulationDate))
        assertEquals(listOf(2, 14, 20), storedDays(stored))
        // Bleeding 3 also marks the day as menstruation.
        with(stored.days.getValue(id(2))) { assertEquals(listOf(3, "Krämpfe", true), listOf(bleeding, notes, isMenstruation)) }
        with(stored.days.getValue(id(14))) { assertEquals(listOf(true, OvulationTest.LowIncrease, 36.7f), listOf(sex, ovulationTest, temperature)) }
        with(stored.days.getValue(id(20))) { assertEquals(listOf(true, CervixTest.Medium, PregnancyTest.Negative), listOf(folicAcid, cervixTest, pregnancyTest)) }

        // Clearing every input on day 14 removes that day from storage at the next save.
        cal.getDay(base.plusDays(14)).apply { sex = null; ovulationTest = OvulationTest.NotTested; temperature = null }
        cal.save()
        assertEquals(listOf(2, 20), storedDays(reloadedCalendar()))

        // This cycle document's start date is not a date. Loading still yields the five valid
        // cycles, and afterwards a fresh storage holds only five cycle documents.
        storage.createDocument(OvCycle.DOCUMENT_TYPE, mapOf("startDate" to "kaputt"))
        assertEquals(5, reloadedCalendar().cycles.size)
        assertEquals(5, freshStorage().findDocuments(null, OvCycle.DOCUMENT_TYPE).size)

        // saveIfNeeded after a reset must write, so the stored length returns to the default 28.
        cal.reset()
        cal.saveIfNeeded()
        assertEquals(28, reloadedCalendar().cycleLength)
    }

    @Test
    fun atomicWriteIsSyncedBeforeItReplacesTheFile() {
        // atomicWriter and atomicReader return functions keyed by file name. The written JSON must
        // read back, and nothing may be logged under the AtomicFile tag.
        storage.atomicWriter()("atomic.json", JSONObject().put("cycleLength", 30))
        assertEquals(30, storage.atomicReader()("atomic.json")!!.getInt("cycleLength"))
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("AtomicFile").map { it.msg })
    }

    private fun legacyEvent(type: Event.Type, day: Int) {
        Event.getDao().create(Event().also {
            it.type = type
            it.date = base.plusDays(day)
            it.cycleLength = 28
            it.ovulationTime = 14
        })
    }

    private fun legacyNote(day: Int, text: String) {
        Note.getDao().create(Note().also {
            it.date = base.plusDays(day)
            it.userInfo = text
        })
    }

    private fun startApp(): String {
        val start = launch(launcherIntent())
        settle(5000) { start.isFinishing }
        return shadowOf(start).nextStartedActivity.component!!.className
    }

    /** Services over a new storage manager, as after a restart of the app. */
    private fun freshServices() = ServiceContainer(app).apply {
        add(StorageService.SERVICE_NAME, StorageService(this).apply { onAppCreated(app) })
        add(PreferencesService.SERVICE_NAME, PreferencesService(this))
    }

    private fun freshStorage() = freshServices().get<StorageService>(StorageService.SERVICE_NAME)

    /**
     * A new calendar over fresh services, loaded from storage.
     */
    private fun reloadedCalendar() = OvCalendar(freshServices()).apply { load() }

    /**
     * The day offsets of all stored days, sorted, for example [9, 11].
     */
    private fun storedDays(calendar: OvCalendar) = calendar.days.values.map { offset(it.date) }.sorted()

    /**
     * The storage id of the day base + day, which is the key into calendar.days.
     */
    private fun id(day: Int) = OvDay.dateToId(base.plusDays(day))

    /**
     * A date 30 days after base gives 30, and dates before base give negative numbers.
     */
    private fun offset(date: LocalDate) = Days.daysBetween(base, date).days
}

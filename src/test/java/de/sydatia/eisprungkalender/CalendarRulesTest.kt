/*
 * Checks OvCalendar's cycle rules, writing every date as a day offset from 2021-03-01. The tests
 * cover the default 28-day prediction, how a positive LH test moves ovulation and the next cycle,
 * the ovulation test day, moving a period begin, how far ahead cycles are kept, and the zodiac
 * borders.
 */
package de.sydatia.eisprungkalender

import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.models.OvulationTest
import de.sydatia.eisprungkalender.models.Zodiac
import de.sydatia.eisprungkalender.services.AppHelperService
import org.joda.time.Days
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CalendarRulesTest : AppTest() {

    private val base = LocalDate(2021, 3, 1)

    private val calendar: OvCalendar
        get() = (RuntimeEnvironment.getApplication() as SydatiaApplication).services
            .get<AppHelperService>(AppHelperService.SERVICE_NAME).calendar

    @Test
    fun periodDateGivesCyclesOvulationFertileDaysTestDatesAndDueDate() {
        val cal = calendar
        cal.setInitialPeriodDate(base)
        cal.save()
        cal.load()

        // Cycles begin every 28 days, five in all, at offsets 0, 28, 56, 84 and 112; this is
        // checked after a save and load round trip.
        assertEquals(listOf(0, 28, 56, 84, 112), cal.cycles.map { offset(it.beginDate) })
        val first = cal.cycles.first()
        assertEquals(14, offset(first.ovulationDate))
        assertEquals(listOf(0, 1, 2, 3, 4), days(0..27) { cal.getDay(it).isMenstruation })
        // Fertile days run from three days before the day-14 ovulation to one day after it: days
        // 11 to 15.
        assertEquals(listOf(11, 12, 13, 14, 15), days(0..27) { cal.getDay(it).isFertile })
        assertEquals(listOf(14), days(0..27) { cal.getDay(it).isOvulation })
        // The ovulation test day, 10, falls just before the fertile days; the pregnancy test day,
        // 29, is the second day of the next cycle.
        assertEquals(listOf(10), days(0..27) { cal.isOvulationTestDate(it) })
        assertEquals(listOf(29), days(0..55) { cal.isPregnancyTestDate(it) })
        // From day 5 the next fertile day is 11. From day 11, which is already fertile, it is 39 =
        // 28 + 11, in the next cycle.
        assertEquals(11, offset(cal.nextFertileDate(base.plusDays(5))!!))
        assertEquals(39, offset(cal.nextFertileDate(base.plusDays(11))!!))
        // The due date is 280 days after the period date.
        assertEquals(LocalDate(2021, 12, 6), first.dateOfBirth())
        assertEquals(Zodiac.Sagittarius, Zodiac.zodiacByDate(first.dateOfBirth()))
    }

    @Test
    fun firstPositiveLhTestMovesOvulationAndShiftsOrFlagsTheNextCycle() {
        // An LH rise on day 12 moves ovulation there and the fertile days to 9 to 13, while the
        // next cycle stays on day 28.
        var cal = afterPositiveLhTestOn(12)
        var (cycle, next) = cal.cycles.toList()
        assertEquals(12, offset(cycle.ovulationDate))
        assertEquals(listOf(9, 10, 11, 12, 13), days(0..27) { cal.getDay(it).isFertile })
        assertEquals(28, offset(next.beginDate))
        assertFalse(next.invalid || cal.hasException(next))

        cal = afterPositiveLhTestOn(5)
        cycle = cal.cycles.first()
        next = cal.nextCycle(cycle)!!
        assertEquals(5, offset(cycle.ovulationDate))
        assertEquals(22, offset(next.beginDate))
        assertFalse(next.invalid || cal.hasException(next))

        // With the rise on day 25, the next cycle keeps day 28 but is flagged invalid with an
        // exception, while the tested cycle gets none.
        cal = afterPositiveLhTestOn(25)
        cycle = cal.cycles.first()
        next = cal.nextCycle(cycle)!!
        assertEquals(25, offset(cycle.ovulationDate))
        assertEquals(28, offset(next.beginDate))
        assertTrue(next.invalid && cal.hasException(next))
        assertFalse(cal.hasException(cycle))
    }

    @Test
    fun ovulationTestDateFollowsTheShortestCycle() {
        val cal = calendar
        // Only shortestCycle changes between the three checks: 20 gives day 4, 30 gives day 12,
        // and 41 gives day 17.
        cal.cycleLength = 35
        cal.setInitialPeriodDate(base)

        cal.shortestCycle = 20
        assertEquals(listOf(4), days(0..34) { cal.isOvulationTestDate(it) })
        cal.shortestCycle = 30
        assertEquals(listOf(12), days(0..34) { cal.isOvulationTestDate(it) })
        cal.shortestCycle = 41
        assertEquals(listOf(17), days(0..34) { cal.isOvulationTestDate(it) })
    }

    @Test
    fun movingTheNextPeriodBeginRebuildsLaterCyclesAndMovesTheOvulationBeforeIt() {
        val cal = calendar
        cal.setInitialPeriodDate(base)
        cal.save()

        // Moves the second cycle's begin from day 28 to day 31. Later cycles follow every 28 days
        // (59, 87, 115), and the ovulations land on 17 = 31 - 14 and 45 = 31 + 14.
        cal.changeCycleBeginDate(base.plusDays(31), cal.cycles.elementAt(1))
        cal.save()
        cal.load()

        assertEquals(listOf(0, 31, 59, 87, 115), cal.cycles.map { offset(it.beginDate) })
        assertEquals(listOf(17, 45), cal.cycles.take(2).map { offset(it.ovulationDate) })
        assertEquals(listOf(17), days(0..30) { cal.getDay(it).isOvulation })
        assertEquals(listOf(31, 32, 33, 34, 35), days(28..40) { cal.getDay(it).isMenstruation })
    }

    @Test
    fun calendarStaysFiveCyclesAheadOfTheGivenDay() {
        val cal = calendar
        cal.setInitialPeriodDate(base)

        // Day 100 falls in the cycle begun on day 84, and the list grows to five cycles after it;
        // day 110 is in the same cycle, so nothing is added.
        cal.preCalculateCycles(base.plusDays(100))
        assertEquals(listOf(0, 28, 56, 84, 112, 140, 168, 196, 224), cal.cycles.map { offset(it.beginDate) })
        cal.preCalculateCycles(base.plusDays(110))
        assertEquals(9, cal.cycles.size)
    }

    @Test
    fun zodiacChangesAfterTheLastDayOfEachSign() {
        // Each sign's last day, listed by month from January. The day after belongs to the next
        // sign, wrapping to the first sign after December.
        val lastDays = listOf(20, 19, 20, 20, 21, 21, 22, 23, 23, 23, 22, 21)
        lastDays.forEachIndexed { month, day ->
            assertEquals(Zodiac.entries[month], Zodiac.zodiacByDate(LocalDate(2021, month + 1, day)))
            assertEquals(Zodiac.entries[(month + 1) % 12], Zodiac.zodiacByDate(LocalDate(2021, month + 1, day + 1)))
        }
    }

    private fun afterPositiveLhTestOn(day: Int): OvCalendar {
        val cal = calendar
        cal.reset()
        cal.setInitialPeriodDate(base)
        cal.getDay(base.plusDays(day)).ovulationTest = OvulationTest.Increase
        cal.recalculate(base, cal.maxDate)
        return cal
    }

    /**
     * For example, 2021-03-29 gives 28.
     */
    private fun offset(date: LocalDate) = Days.daysBetween(base, date).days

    private fun days(range: IntRange, test: (LocalDate) -> Boolean) = range.filter { test(base.plusDays(it)) }
}

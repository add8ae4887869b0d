/*
 * Keeps an in-memory calendar of menstrual cycles and per-date day records, loads and persists
 * them through the storage and preferences services, and projects future cycles from a configured
 * cycle length and luteal offset. Cycles are kept sorted by begin date, so date lookups can scan
 * from the front, while day records are keyed by an id derived from their date and created on
 * first access by getDay. Mutating methods set saveNeeded so that saveIfNeeded writes cycles, days
 * and four preference values, and loadNeeded starts true so that loadIfNeeded must run before the
 * data is read. recalculate rebuilds cycles from a start date, moving ovulation to the first
 * positive ovulation test when there is one, then recomputes every day of the affected cycles.
 */
package de.sydatia.eisprungkalender.models

import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.extensions.daysUntil
import de.sydatia.eisprungkalender.services.PreferencesService
import de.sydatia.eisprungkalender.services.ServiceContainer
import de.sydatia.eisprungkalender.services.StorageService
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class OvCalendar(val services: ServiceContainer) {
    companion object {
        /**
         * Four-digit year, two-digit month and two-digit day, separated by hyphens.
         */
        val JSON_DATE_FORMAT: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

        /**
         * validNextCycleDate keeps a following cycle between 22 and 41 days after the previous
         * begin.
         */
        const val MAX_CYCLE_LENGTH = 41
        const val MIN_CYCLE_LENGTH = 22

        // configuration defaults
        const val DAYS_AFTER_OVULATION_FOR_PREGNANCY_TEST = 15
        const val FERTILE_DAYS_BEFORE_OVULATION = 3
        const val FERTILE_DAYS_AFTER_OVULATION = 1
        const val MENSTRUATION_DAYS = 5

        const val DEFAULT_CYCLE_LENGTH = 28
        const val DEFAULT_CYCLE_OFFSET = 14
        const val DEFAULT_WANTS_BABY = true

        /**
         * recalculate uses MAX_CYCLE_OFFSET as the longest allowed gap between ovulation and the
         * next cycle begin.
         */
        const val MIN_CYCLE_OFFSET = 10
        const val MAX_CYCLE_OFFSET = 16

        /**
         * Projection horizon in cycle lengths: with the default length of 28, cycles are generated
         * up to 140 days past the start date.
         */
        const val MAX_CALCULATED_CYCLES = 5
    }

    // Exceptions

    // only for informative use
    var MIN_CYCLE_LENGTH_EXCEPTION_3 = 0
        private set

    /**
     * The service lookup is deferred until first use, and the cast throws if the container holds a
     * different type under that name.
     */
    val storage: StorageService by lazy { services.get(StorageService.SERVICE_NAME) as StorageService }
    val preferences: PreferencesService by lazy { services.get(PreferencesService.SERVICE_NAME) as PreferencesService }

    // default cycle length: 28 days
    var cycleLength = DEFAULT_CYCLE_LENGTH

    // for the luteal phase: 14 days
    var cycleOffset = DEFAULT_CYCLE_OFFSET

    // shortest cycle
    var shortestCycle = DEFAULT_CYCLE_LENGTH

    var wantsBaby = DEFAULT_WANTS_BABY

    // user configurable dates
    private val cyclesList = ArrayList<OvCycle>()
    /**
     * Keyed by OvDay.id and declared var because save swaps in a copied map.
     */
    private var daysMap = HashMap<String, OvDay>()

    /**
     * saveNeeded is set by mutating methods and cleared only by save or load.
     */
    private var saveNeeded = false
    private var loadNeeded = true

    /**
     * Returns the live sorted list typed as a read-only Collection, so callers see later changes.
     */
    val cycles: Collection<OvCycle>
        get() {
            return cyclesList
        }

    val days: Map<String, OvDay>
        get() {
            return daysMap
        }

    /**
     * Begin date of the earliest cycle, or today when there are no cycles; assigning always
     * throws.
     */
    var minDate: LocalDate
        get() {
            return (cycles.firstOrNull()?.beginDate ?: LocalDate()).dateOnly()
        }
        set(value) {
            throw Exception("property is read only")
        }

    /**
     * Begin of the last cycle plus cycleLength; with a last begin of day X and a length of 28 this
     * gives X+28, or today+28 when there are no cycles.
     */
    var maxDate: LocalDate
        get() {
            var date = (cycles.lastOrNull()?.beginDate ?: LocalDate()).dateOnly()
            return date.addDays(cycleLength)
        }
        set(value) {
            throw Exception("property is read only")
        }

    /**
     * Matches cycles by equality: current cycles absent from input are deleted, equal ones keep
     * their existing instance, and unseen input cycles are appended before the list is re-sorted.
     */
    fun replaceCycles(input: Collection<OvCycle>) {
        synchronized(this) {
            val toDelete = this.cycles.filter { !input.contains(it) }
            val toBeKept = this.cycles.filter { input.contains(it) }
            val toBeAdded = input.filter { !this.cycles.contains(it) }

            for( cycle in toDelete) {
                cycle.delete()
            }

            this.cyclesList.clear()
            this.cyclesList.addAll(toBeKept)
            this.cyclesList.addAll(toBeAdded)

            // Sorting keeps cycleForDate's takeWhile scan correct.
            if (this.cyclesList.size > 1) {
                cyclesList.sortBy { it.beginDate }
            }

            saveNeeded = true
        }
    }

    /**
     * Removes the given cycles from the list after calling delete on each one, without marking the
     * calendar for saving.
     */
    private fun deleteCycles(toDelete: Collection<OvCycle>) {
        synchronized(this) {
            for( cycle in toDelete) {
                cycle.delete()
            }
            this.cyclesList.removeAll(toDelete)
        }
    }

    private fun deleteAllCycles() {
        synchronized(this) {
            this.cycles.forEach { it.delete() }
            this.cyclesList.clear()
        }
    }

    private fun deleteAllDays() {
        synchronized(this) {
            this.daysMap.values.forEach { it.delete() }
            this.daysMap.clear()
        }
    }

    /**
     * Clears user input on every stored day (or everything but notes when keepNotes is true) as
     * well as its calculated data.
     */
    private fun resetAllDays(keepNotes: Boolean) {
        synchronized(this) {
            for (day in days.values) {
                if (keepNotes) {
                    day.resetUserInputButKeepNotes()
                } else {
                    day.resetUserInputData()
                }
                day.resetCalculatedData()
            }
            saveNeeded = true
        }
    }

    fun saveIfNeeded() {
        if (saveNeeded) {
            save()
        }
    }

    /**
     * Writes each cycle and day to storage and then stores the four settings in preferences.
     */
    fun save() {
        synchronized(this) {
            for (cycle in cycles) {
                cycle.save(this.storage)
            }

            // Days are saved while iterating over a snapshot map, which then becomes the live map.
            val copy = HashMap<String, OvDay>(this.daysMap)
            for (day in copy.values) {
                day.save(this.storage)
            }
            this.daysMap = copy

            this.preferences.cycleLength(this.cycleLength)
            this.preferences.cycleOffset(this.cycleOffset)
            this.preferences.shortestCycle(this.shortestCycle)
            this.preferences.wantsBaby(this.wantsBaby)

            saveNeeded = false
        }
    }

    fun loadIfNeeded() {
        if (loadNeeded) {
            load()
        }
    }

    /**
     * Replaces all in-memory state with stored data; days sharing an id overwrite each other, so
     * the last one loaded wins.
     */
    fun load() {
        synchronized(this) {
            this.cyclesList.clear()
            this.cyclesList.addAll(this.storage.loadCycles())
            if (this.cyclesList.size > 1) {
                cyclesList.sortBy { it.beginDate }
            }

            this.daysMap.clear()
            val dayList = this.storage.loadDays()
            for (day in dayList) {
                this.daysMap[day.id] = day
            }

            this.cycleLength = preferences.cycleLength()
            this.cycleOffset = preferences.cycleOffset()
            this.shortestCycle = preferences.shortestCycle()
            this.wantsBaby = preferences.wantsBaby()

            saveNeeded = false
            loadNeeded = false
        }
    }

    /**
     * Restores default settings and removes every cycle and day, including notes.
     */
    fun reset() {
        this.cycleLength = DEFAULT_CYCLE_LENGTH
        this.cycleOffset = DEFAULT_CYCLE_OFFSET
        this.shortestCycle = DEFAULT_CYCLE_LENGTH
        this.wantsBaby = DEFAULT_WANTS_BABY

        deleteAllCycles()
        deleteAllDays()
        saveNeeded = true
    }

    /**
     * Keeps wantsBaby and the notes of each day; resetAllDays marks the calendar for saving.
     */
    fun resetButKeepNotes() {
        this.cycleLength = DEFAULT_CYCLE_LENGTH
        this.cycleOffset = DEFAULT_CYCLE_OFFSET
        this.shortestCycle = DEFAULT_CYCLE_LENGTH

        deleteAllCycles()
        resetAllDays(true)
    }

    /**
     * Limits a date to minDate..maxDate, e.g. a date before the first cycle becomes that cycle's
     * begin.
     */
    fun clampDate(date: LocalDate): LocalDate {
        val minDate = this.minDate
        val maxDate = this.maxDate

        if (date < minDate) {
            return minDate
        } else if (date > maxDate) {
            return maxDate
        }
        return date
    }

    /**
     * day of cycle, starting with day 1
     */
    fun currentDayOfCycle(): Int {
        val date = LocalDate().dateOnly()
        // Returns 1 when today lies before the first cycle or when there are no cycles.
        val cycle = cycleForDate(date) ?: return 1 // cycles should not be empty

        // A cycle beginning on day X with today at X+3 gives day 4.
        return daysUntil(cycle.beginDate, date) + 1
    }

    /**
     * Relies on ascending order: returns the last cycle beginning on or before date, so any date
     * after the last begin maps to the last cycle, and an earlier date gives null.
     */
    fun cycleForDate(date: LocalDate): OvCycle? {
        val cycles = cycles.takeWhile { it.beginDate <= date }
        return cycles.lastOrNull()
    }

    fun currentCycle(): OvCycle? {
        val today = LocalDate()
        return cycleForDate(today)
    }

    fun nextCycle(cycle: OvCycle): OvCycle? {
        val index = cycles.indexOf(cycle)
        return cycles.elementAtOrNull(index + 1)
    }

    /**
     * For the first cycle the index becomes -1 and elementAtOrNull returns null.
     */
    private fun previousCycle(cycle: OvCycle): OvCycle? {
        val index = cycles.indexOf(cycle)
        return cycles.elementAtOrNull(index - 1)
    }

    private fun previousCycle(date: LocalDate): OvCycle? {
        val cycle = cycleForDate(date) ?: return null
        return previousCycle(cycle)
    }

    /**
     * Returns this cycle's fertile start if it is still ahead of date, otherwise the next cycle's;
     * null when no cycle covers date or no next cycle exists.
     */
    fun nextFertileDate(date: LocalDate): LocalDate? {
        val cycle = cycleForDate(date) ?: return null
        return if(date < cycle.fertileStartDate()) {
            cycle.fertileStartDate()
        } else {
            val nextCycle = nextCycle(cycle)
            nextCycle?.fertileStartDate()
        }
    }

    fun isCurrentOrNextCycle(cycle: OvCycle?): Boolean {
        val currentCycle = currentCycle() ?: return false
        if (currentCycle == cycle) {
            return true
        }
        val nextCycle = nextCycle(currentCycle) ?: return false
        return nextCycle == cycle
    }

    /**
     * Prefers the real begin of the following cycle and falls back to a projection by cycleLength.
     */
    fun nextCycleDate(cycle: OvCycle): LocalDate {
        var result: LocalDate = cycle.beginDate.addDays(cycleLength)

        val next = this.nextCycle(cycle)
        if (next != null) {
            result = next.beginDate
        }
        return result
    }

    /**
     * Clamps candidateDate to lastDate+22..lastDate+41, e.g. lastDate+20 becomes lastDate+22 and
     * lastDate+45 becomes lastDate+41.
     */
    fun validNextCycleDate(lastDate: LocalDate, candidateDate: LocalDate): LocalDate {
        val earlyDate = lastDate.addDays(MIN_CYCLE_LENGTH)
        val lateDate = lastDate.addDays(MAX_CYCLE_LENGTH)

        if (candidateDate < earlyDate) {
            return earlyDate
        } else if (candidateDate > lateDate) {
            return lateDate
        }
        return candidateDate
    }

    /**
     * True when the date lying 15 days earlier is the ovulation date of the cycle that covers it.
     */
    fun isPregnancyTestDate(date: LocalDate): Boolean {
        val daysAgo = -DAYS_AFTER_OVULATION_FOR_PREGNANCY_TEST
        val fixedDate = date.addDays(daysAgo)
        val cycle = cycleForDate(fixedDate) ?: return false
        return cycle.isOvulationDate(fixedDate)
    }

    /**
     * Scans from the begin of the covering cycle up to the day before date; without a covering
     * cycle the range is empty and the result is false.
     */
    fun hasPositiveOvTestBeforeDate(date: LocalDate): Boolean {
        val cycle = cycleForDate(date)
        val beginDate = cycle?.beginDate ?: date
        return firstPositiveOvTestDate(beginDate.dateOnly(), date) != null
    }

    /**
     * Searches the half-open range start..end; getDay creates and caches any missing day records
     * along the way.
     */
    private fun firstPositiveOvTestDate(start: LocalDate, end: LocalDate): LocalDate? {
        var date = start.dateOnly()
        while (date < end) {
            if (getDay(date).ovulationTest == OvulationTest.Increase) {
                return date
            }
            date = date.addDays(1)
        }
        return null
    }

    /**
     * Creates missing days from year, month and day only, fills their calculated data from the
     * covering cycle, and caches them, which also marks the calendar for saving.
     */
    fun getDay(date: LocalDate): OvDay {
        val id = OvDay.dateToId(date)
        var result = daysMap[id]
        if (result == null) {
            result = OvDay(LocalDate(date.year, date.monthOfYear, date.dayOfMonth))
            recalculateDay(result)
            daysMap[result.id] = result
        }
        return result
    }

    fun setCurrentAndNextCycleDate(currentDate: LocalDate, nextDate: LocalDate) {
        // Does nothing when no cycle covers today.
        val currentCycle = currentCycle() ?: return

        changeCycleBeginDate(currentDate, currentCycle, true)
        // recalculate replaces the cycle objects it rebuilds, so the changed cycle and its
        // successor are looked up again; the non-null assertions throw when no cycle covers
        // currentDate or it has no successor.
        val changedCycle = cycleForDate(currentDate)!!
        val nextCycle = nextCycle(changedCycle)!!
        changeCycleBeginDate(nextDate, nextCycle, true)

        // re-calculate days
        recalculateDaysOfAllCycles(currentDate)
    }

    fun recalculateDaysOfAllCycles(startingAt: LocalDate? = null) {
        saveNeeded = true
        val list = if (startingAt != null) {
            this.cycles.filter { it.beginDate >= startingAt }
        } else {
            this.cycles
        }
        for (cycle in list) {
            recalculateDaysOfCycle(cycle)
        }
    }

    /**
     * Ovulation is placed cycleOffset days before the next begin (begin X, length 28, offset 14
     * gives X+14) unless a positive ovulation test within the cycle overrides it, and then each
     * day of the cycle is recalculated against this cycle.
     */
    fun recalculateDaysOfCycle(cycle: OvCycle) {
        saveNeeded = true

        val cycleLength = getCycleLength(cycle)
        val beginDate = cycle.beginDate
        val nextCycleDate = beginDate.addDays(cycleLength)
        val ovulationDate = nextCycleDate.addDays(-this.cycleOffset)
        val ovulationTestDate = firstPositiveOvTestDate(beginDate, nextCycleDate)

        cycle.ovulationDate = ovulationTestDate ?: ovulationDate

        for (day in 0 until cycleLength) {
            val date = beginDate.addDays(day)
            recalculateDay(getDay(date), cycle)
        }
    }

    /**
     * The default argument is evaluated per call; without a covering cycle the day keeps only
     * cleared calculated data.
     */
    private fun recalculateDay(day: OvDay, cycle: OvCycle? = cycleForDate(day.date())) {
        saveNeeded = true

        day.resetCalculatedData()

        if (cycle != null) {
            day.calculateFromCycle(cycle)
        }
    }

    /**
     * Deletes every cycle beginning at or after the begin of the cycle covering startDate, then
     * appends new consecutive cycles until untilDate; since the new begins only increase from the
     * deletion point, the list stays sorted.
     */
    fun recalculate(startDate: LocalDate, untilDate: LocalDate, recalculateDaysOfPreviousCycle: Boolean = false) {
        saveNeeded = true

        var beginDate = (cycleForDate(startDate)?.beginDate ?: startDate)
        var nextCycleDate : LocalDate
        val toDelete = this.cycles.filter { it.beginDate >= beginDate }
        this.deleteCycles(toDelete)

        var invalid = false

        while (beginDate < untilDate) {
            val cycle = OvCycle()
            cycle.beginDate = beginDate
            cycle.invalid = invalid

            nextCycleDate = beginDate.addDays(cycleLength)
            var ovulationDate = beginDate.addDays(cycleLength).addDays(-cycleOffset)

            val ovulationTestDate = firstPositiveOvTestDate(beginDate, nextCycleDate)
            if (ovulationTestDate != null) {
                ovulationDate = ovulationTestDate
            }

            // With length 28 and offset 14: a positive test at begin+5 leaves 23 days (more than
            // 16), so the next cycle begins at begin+22; a test at begin+24 leaves 4 days (fewer
            // than 6), so the next cycle begins at begin+28 and is flagged invalid.
            val daysUntilOvulation = daysUntil(ovulationDate, nextCycleDate)
            if (daysUntilOvulation > MAX_CYCLE_OFFSET) {
                // ovulation late (exception #2)
                beginDate = ovulationDate.addDays(MAX_CYCLE_OFFSET + 1)
                invalid = false
            } else if (daysUntilOvulation < 6) {
                // ovulation early (exception #1)
                beginDate = nextCycleDate
                invalid = true
            } else {
                beginDate = nextCycleDate
                invalid = false
            }
            // The invalid flag set in this pass applies to the cycle created next, not to this
            // one.
            cycle.ovulationDate = ovulationDate
            this.cyclesList.add(cycle)
        }

        // this property is called when changing cycles of the user
        // all the days of the previous cycle have to be recalculated because the change could have an effect on the length of the cycle
        var startDateToFix = startDate
        if (recalculateDaysOfPreviousCycle) {
            val previousCycle = this.previousCycle(startDate)
            if (previousCycle != null) {
                startDateToFix = previousCycle.beginDate ?: startDate
            }
        }

        // all entries starting with startDate must be fixed if a date has been changed (days, cycles)
        val filteredCycles = this.cycles.filter { it.beginDate >= startDateToFix }
        for (cycle in filteredCycles) {
            recalculateDaysOfCycle(cycle)
        }
    }

    /**
     * Extends the projection so cycles cover fromDate plus five cycle lengths, starting from the
     * cycle covering fromDate or else the last cycle.
     */
    fun preCalculateCycles(fromDate: LocalDate = LocalDate()) {
        val lastCycle = cycleForDate(fromDate) ?: cycles.lastOrNull()
        val lastCycleDate =  (lastCycle?.beginDate ?: fromDate)
        val untilDate = fromDate.addDays(MAX_CALCULATED_CYCLES * cycleLength)
        val maxDate = this.maxDate // maxDate is last cycle + cycle length

        // do not add cycles if user cycles have already been calculated for the max. future days
        if (maxDate > untilDate) {
            return
        }

        // if last cycle date + cycleLength is after untilDate then we are already in the future
        if (untilDate.addDays(-cycleLength) <= lastCycleDate) {
            return
        }

        this.recalculate(lastCycleDate, untilDate)
    }

    /**
     * Drops the calculated data of every day and removes all cycles, then builds five cycle
     * lengths of cycles starting at date.
     */
    fun setInitialPeriodDate(date: LocalDate) {
        saveNeeded = true

        // clear all calculated cycles and days
        for(day in this.days.values) {
            day.resetCalculatedData()
        }
        this.deleteAllCycles()

        // calculate initial cycles
        val untilDate = date.addDays(MAX_CALCULATED_CYCLES * this.cycleLength)
        this.recalculate(date, untilDate)
    }

    /**
     * The maxDate upper bound is taken before any cycles are deleted; the passed cycle can be
     * replaced by a new object, so callers should look cycles up again afterwards.
     */
    fun changeCycleBeginDate(date: LocalDate, cycle: OvCycle, recalculateDaysOfPreviousCycle: Boolean = true) {
        saveNeeded = true
        cycle.beginDate = date
        this.recalculate(date, this.maxDate, recalculateDaysOfPreviousCycle)
    }

    /**
     * Uses the gap to the next cycle; the last cycle borrows the gap from its predecessor, and a
     * single cycle falls back to cycleLength.
     */
    fun getCycleLength(cycle: OvCycle): Int {
        val nextCycle = this.nextCycle(cycle)
        if (nextCycle != null) {
            return daysUntil(cycle.beginDate, nextCycle.beginDate)
        }

        val previousCycle = this.previousCycle(cycle)
        if (previousCycle != null) {
            return daysUntil(previousCycle.beginDate, cycle.beginDate)
        }
        return this.cycleLength
    }

    /**
     * Returns false for dates that no cycle covers.
     */
    fun isOvulationTestDate(date: LocalDate) : Boolean {
        val cycle = cycleForDate(date) ?: return false
        return isOvulationTestDate(date, cycle)
    }

    fun isOvulationTestDate(date: LocalDate, cycle: OvCycle) : Boolean {
        return cycle.isOvulationTestDate(date, getCycleLength(cycle), this.shortestCycle)
    }

    fun hasException(cycle: OvCycle): Boolean {
        return hasException2(cycle) || hasException3(cycle)
    }

    private val EXCEPTION_2_MIN_DAYS_OFFSET = 5

    /**
     * True when any of the five days before the cycle begin has a positive ovulation test; the
     * check also creates day records for those dates.
     */
    fun hasException2(cycle: OvCycle): Boolean {
        val date = cycle.beginDate
        for(offset in 1..this.EXCEPTION_2_MIN_DAYS_OFFSET) {
            val dayBefore = date.addDays(-1 * offset)
            val day = getDay(dayBefore)
            if (day.ovulationTest == OvulationTest.Increase) {
                return true
            }
        }
        return false
    }

    private val MAX_CYCLE_LENGTH_EXCEPTION_3 = 1000

    /**
     * True only for cycles longer than 1000 days, measured as in getCycleLength.
     */
    fun hasException3(cycle: OvCycle) : Boolean {
        val cycleLength = getCycleLength(cycle)
        return cycleLength > this.MAX_CYCLE_LENGTH_EXCEPTION_3
    }

}

/*
 * Gets the number of days from the current date to the next fertile date through the daysUntil
 * extension.
 */
package de.sydatia.eisprungkalender.utils.fertility

import de.sydatia.eisprungkalender.extensions.daysUntil

import org.joda.time.LocalDate

internal object FertilityCalculator {
    fun determineDaysUntilFertility(nextFertileDate: LocalDate, currentDate: LocalDate): Int = currentDate.daysUntil(
            nextFertileDate
    )
}

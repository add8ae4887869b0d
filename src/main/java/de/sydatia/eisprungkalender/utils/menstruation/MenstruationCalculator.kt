/*
 * Gets the number of days from the current date to the next menstruation date through the
 * daysUntil extension.
 */
package de.sydatia.eisprungkalender.utils.menstruation

import de.sydatia.eisprungkalender.extensions.daysUntil

import org.joda.time.LocalDate

internal object MenstruationCalculator {
    fun determineDaysUntilMenstruation(nextMenstruationDate: LocalDate, currentDate: LocalDate): Int = currentDate.daysUntil(
            nextMenstruationDate
    )
}

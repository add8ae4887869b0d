/*
 * Maps a calendar date to one of twelve zodiac signs, using a fixed last day in each month for the
 * earlier sign. The ids run from 0 to 11 in declaration order, starting with Capricorn.
 */
package de.sydatia.eisprungkalender.models

import org.joda.time.LocalDate

enum class Zodiac(val id: Int) {
    Capricorn(0),
    Aquarius(1),
    Pisces(2),
    Aries(3),
    Taurus(4),
    Gemini(5),
    Cancer(6),
    Leo(7),
    Virgo(8),
    Libra(9),
    Scorpio(10),
    Sagittarius(11);

    companion object {
        /**
         * Only the month and the day are read, so the year, including a leap year, never changes
         * the result.
         */
        fun zodiacByDate(time: LocalDate): Zodiac {
            val month = time.monthOfYear
            val day = time.dayOfMonth
            // Each cutoff is inclusive: March 20 gives Pisces and March 21 gives Aries. From
            // December 22 onward the result wraps to Capricorn, the same sign as January 1 to 20.
            return when (month) {
                1 -> return if (day <= 20) Zodiac.Capricorn else Zodiac.Aquarius
                2 -> return if (day <= 19) Zodiac.Aquarius else Zodiac.Pisces
                3 -> return if (day <= 20) Zodiac.Pisces else Zodiac.Aries
                4 -> return if (day <= 20) Zodiac.Aries else Zodiac.Taurus
                5 -> return if (day <= 21) Zodiac.Taurus else Zodiac.Gemini
                6 -> return if (day <= 21) Zodiac.Gemini else Zodiac.Cancer
                7 -> return if (day <= 22) Zodiac.Cancer else Zodiac.Leo
                8 -> return if (day <= 23) Zodiac.Leo else Zodiac.Virgo
                9 -> return if (day <= 23) Zodiac.Virgo else Zodiac.Libra
                10 -> return if (day <= 23) Zodiac.Libra else Zodiac.Scorpio
                11 -> return if (day <= 22) Zodiac.Scorpio else Zodiac.Sagittarius
                12 -> return if (day <= 21) Zodiac.Sagittarius else Zodiac.Capricorn
                else -> throw Exception("failed to resolve zodiac for date")
            }
        }
    }
}

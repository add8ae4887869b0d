/*
 * Joda-Time date helpers: conversion from millis, day arithmetic, signed and unsigned day
 * distances, and week and month bounds found by stepping one day at a time. The signed distances
 * take daysBetween's absolute count and choose the sign by comparing the two dates. The
 * JvmName-renamed functions at the end are static twins of the extensions for Java callers.
 */
package de.sydatia.eisprungkalender.extensions

import kotlin.math.abs
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Uses the default time zone, so the same millis can map to different days on different devices.
 */
fun dateFromMillis(millis: Long) : LocalDate {
    return DateTime(millis).toLocalDate()
}

fun LocalDate.addDays(days: Int): LocalDate {
    return this.plusDays(days)
}

fun LocalDate.isDate(today: LocalDate): Boolean {
    return (this.year == today.year) && (this.monthOfYear == today.monthOfYear) && (this.dayOfMonth == today.dayOfMonth)
}

/**
 * Never negative, and argument order does not matter.
 */
fun daysBetween(day1: LocalDate, day2: LocalDate): Int {
    return abs(Days.daysBetween(day1, day2).days)
}

/**
 * Positive when other is later. From the 1st to the 5th gives 4, and from the 5th to the 1st gives
 * -4.
 */
fun LocalDate.daysUntil(other: LocalDate): Int {
    val abs = abs(daysBetween(this, other))
    return if (this >= other) -abs else abs
}

/**
 * Mirror of daysUntil: this is positive when other is earlier.
 */
fun LocalDate.daysSince(other: LocalDate): Int {
    val abs = abs(daysBetween(this, other))
    // Starting on the 5th with other on the 1st gives 4, and starting on the 1st with other on the
    // 5th gives -4.
    return if (other >= this) -abs else abs
}

/**
 * Joda numbers days 1 = Monday to 7 = Sunday, so weeks start on Monday. This steps back at most
 * six days.
 */
fun LocalDate.firstDateInWeek(): LocalDate {
    var temp = this
    while (temp.dayOfWeek != 1) {
        temp = temp.minusDays(1)
    }
    return temp
}

fun LocalDate.lastDateInWeek(): LocalDate {
    var temp = this
    // Steps forward up to six days to the Sunday that ends the Monday-first week; a Sunday comes
    // back unchanged.
    while (temp.dayOfWeek != 7) {
        temp = temp.plusDays(1)
    }
    return temp
}

fun LocalDate.firstDateInMonth(): LocalDate {
    var temp = this
    while (temp.dayOfMonth != 1) {
        // Steps back one day at a time, at most 30 steps; for example, the 31st reaches the 1st
        // after 30 steps.
        temp = temp.minusDays(1)
    }
    return temp;
}

/**
 * Walks into the next month, then steps back one day.
 */
fun LocalDate.lastDateInMonth(): LocalDate {
    val month = this.monthOfYear;
    var temp  = this
    while (temp.monthOfYear == month) {
        temp = temp.plusDays(1)
    }
    // Starting from 2021-02-10, the loop stops at 2021-03-01, which gives 2021-02-28.
    return temp.minusDays(1);
}

fun LocalDate.dateOnly(): LocalDate {
    return this
}

@JvmName("dateFromMillisOf")
fun Long.dateFromMillis(): LocalDate = dateFromMillis(this)

@JvmName("addDaysOf")
fun addDays(date: LocalDate, days: Int): LocalDate = date.addDays(days)

@JvmName("dateOnlyOf")
fun dateOnly(date: LocalDate): LocalDate = date.dateOnly()

@JvmName("daysUntilOf")
fun daysUntil(from: LocalDate, to: LocalDate): Int = from.daysUntil(to)

@JvmName("daysSinceOf")
fun daysSince(date: LocalDate, other: LocalDate): Int = date.daysSince(other)

@JvmName("firstDateInMonthOf")
fun firstDateInMonth(date: LocalDate): LocalDate = date.firstDateInMonth()

@JvmName("lastDateInMonthOf")
fun lastDateInMonth(date: LocalDate): LocalDate = date.lastDateInMonth()

@JvmName("lastDateInWeekOf")
fun lastDateInWeek(date: LocalDate): LocalDate = date.lastDateInWeek()

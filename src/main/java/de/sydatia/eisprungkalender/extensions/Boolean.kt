/*
 * Picks one of two strings according to the receiver's truth value.
 */
package de.sydatia.eisprungkalender.extensions

fun Boolean.encode(trueValue: String, falseValue: String): String {
    return if (this) trueValue else falseValue;
}

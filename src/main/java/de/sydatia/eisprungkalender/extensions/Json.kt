/*
 * Maps each index of a JSON array, passing the index and the array.
 */
package de.sydatia.eisprungkalender.extensions

import org.json.JSONArray

inline fun <R> JSONArray.mapIndex(transform: (Int, JSONArray) -> R): Collection<R> {
    return (0 until this.length()).map{ transform(it, this) }
}

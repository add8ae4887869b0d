/*
 * Extension functions for org.json arrays and objects. Most of them walk a JSONArray by index,
 * either handing each position to a callback or copying each element into a new ArrayList through
 * the matching opt accessor. toMap and toArray recurse through nested JSON, turning objects into
 * maps, arrays into Array<Any?> and JSONObject.NULL into null. fromMap and fromCollection recurse
 * the other way and fill the receiver they are called on. Each direction's pair calls each other
 * for nested values, so nesting of any depth is handled by mutual recursion.
 */
package com.fenronia.extensions

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.iterator(): JSONArrayIterator {
    return JSONArrayIterator(this)
}

/**
 * The callback gets the index and the whole array instead of the element, so it picks its own
 * typed accessor; whatever the callback returns is discarded.
 */
inline fun <R> JSONArray.eachIndex(callback: (index: Int, array: JSONArray) -> R) {
    for(i in 0 until this.length()) {
        callback(i, this)
    }
}

inline fun <R> JSONArray.eachObject(callback: (json: Any?) -> R) {
    for(i in 0 until this.length()) {
        callback(opt(i))
    }
}

/**
 * Works like eachIndex but keeps each callback result in array order, in a list presized to the
 * array length.
 */
inline fun <R> JSONArray.mapIndex(transform: (index: Int, array: JSONArray) -> R): Collection<R> {
    val destination = ArrayList<R>(length())
    for(i in 0 until this.length()) {
        destination.add(transform(i, this))
    }
    return destination
}

inline fun <R> JSONArray.mapObjects(transform: (json: Any?) -> R): Collection<R> {
    val destination = ArrayList<R>(length())
    for(i in 0 until this.length()) {
        destination.add(transform(opt(i)))
    }
    return destination
}

fun JSONArray.collectStrings(): Collection<String> {
    val destination = ArrayList<String>()

    for(i in 0 until this.length()) {
        destination.add(this.optString(i))
    }

    return destination
}

/**
 * Elements that optInt cannot turn into an int become fallback, so the result has exactly one
 * entry per array position.
 */
fun JSONArray.collectInts(fallback: Int = 0): Collection<Int> {
    val destination = ArrayList<Int>()

    for(i in 0 until this.length()) {
        destination.add(this.optInt(i, fallback))
    }

    return destination
}

fun JSONArray.collectLongs(fallback: Long = 0): Collection<Long> {
    val destination = ArrayList<Long>()

    for(i in 0 until this.length()) {
        destination.add(this.optLong(i, fallback))
    }

    return destination
}

/**
 * Unlike the other collectors, fallback has no default here; each value is read as a double and
 * then narrowed to Float, which can lose precision.
 */
fun JSONArray.collectFloats(fallback: Float): Collection<Float> {
    val destination = ArrayList<Float>()

    for(i in 0 until this.length()) {
        destination.add(this.optDouble(i, fallback.toDouble()).toFloat())
    }

    return destination
}

fun JSONArray.collectDoubles(fallback: Double = 0.0): Collection<Double> {
    val destination = ArrayList<Double>()

    for(i in 0 until this.length()) {
        destination.add(this.optDouble(i, fallback))
    }

    return destination
}

fun JSONArray.collectBooleans(fallback: Boolean = false): Collection<Boolean> {
    val destination = ArrayList<Boolean>()

    for(i in 0 until this.length()) {
        destination.add(this.optBoolean(i, fallback))
    }

    return destination
}

fun JSONArray.collectJSONObjects(): Collection<JSONObject> {
    val destination = ArrayList<JSONObject>()

    for(i in 0 until this.length()) {
        destination.add(this.optJSONObject(i))
    }

    return destination
}

fun JSONArray.collectJSONArrays(): Collection<JSONArray> {
    val destination = ArrayList<JSONArray>()

    for(i in 0 until this.length()) {
        destination.add(this.optJSONArray(i))
    }

    return destination
}

fun JSONArray.collectObjects(): Collection<Any?> {
    val destination = ArrayList<Any?>()

    for(i in 0 until this.length()) {
        destination.add(this.opt(i))
    }

    return destination
}

// Nested objects become maps, nested arrays become Array<Any?>, JSONObject.NULL becomes null
fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith {
    // The keys come from keys(), so get always finds them; for example {"a":[1,{"b":null}]}
    // becomes a -> [1, {b -> null}].
    val value = this[it]

    when {
        value is JSONObject -> value.toMap()
        value is JSONArray -> value.toArray()
        value == JSONObject.NULL -> null
        else -> value
    }
}

fun JSONArray.toArray(): Array<Any?> {
    val array = arrayOfNulls<Any>(length())
    for(i in 0 until this.length()) {
        val element = this[i]
        array[i] = when {
            element is JSONObject -> element.toMap()
            element is JSONArray -> element.toArray()
            element == JSONObject.NULL -> null
            else -> element
        }
    }
    return array
}

/**
 * Mutates and returns the receiver; keys are stringified with toString, and arrays go through
 * toList so they reuse the collection path.
 */
fun JSONObject.fromMap(map: Map<*, *>): JSONObject {
    for ((key, value) in map) {
        when (value) {
            is Map<*, *> -> put(key.toString(), JSONObject().fromMap(value))
            is Array<*> -> put(key.toString(), JSONArray().fromCollection(value.toList()))
            is Collection<*> -> put(key.toString(), JSONArray().fromCollection(value))
            // A Kotlin null is stored as JSONObject.NULL because put with a null value removes the
            // key instead of keeping it.
            null -> put(key.toString(), JSONObject.NULL)
            else -> put(key.toString(), value)
        }
    }
    return this
}

fun JSONArray.fromCollection(arr: Collection<*>): JSONArray {
    // put(index, ...) writes positions from 0 upward, so on an empty receiver this appends in
    // order, while on a non-empty one it overwrites the leading entries.
    for ((index, value) in arr.withIndex()) {
        when (value) {
            is Map<*, *> -> put(index, JSONObject().fromMap(value))
            is Array<*> -> put(index, JSONArray().fromCollection(value.toList()))
            is Collection<*> -> put(index, JSONArray().fromCollection(value))
            null -> put(index, JSONObject.NULL)
            else -> put(index, value)
        }
    }
    return this
}

/*
 * Factory functions build DynamicAttribute delegates that bind one key of a map or a JSONObject to
 * a Kotlin property. The container comes from a supplier lambda that is called on every read and
 * write. A delegate therefore follows whichever container the supplier returns at that moment, not
 * one captured when it was created. Reads go through opt-style lookups with a fallback default,
 * and writes store the new value under the same key.
 */
package com.fenronia.extensions

import org.json.JSONObject

/**
 * Generic form that wraps caller-supplied getter and setter lambdas with no key or container.
 */
fun <T>dynamicAttr(getter: () -> T, setter: (T) -> Unit) =
    DynamicAttribute(getter = getter, setter = setter)

/**
 * Map-backed delegates hand the default to the map's opt lookup as a lambda, not a value. The
 * setter stores the assigned value under key unconverted and replaces any earlier entry.
 */
fun dynamicString(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> String = { "" }) =
    DynamicAttribute(
        getter = { getMap().optString(key, default) },
        setter = { getMap()[key] = it }
    )

/**
 * Whatever Number subtype is assigned is stored as is, so the runtime type under the key can
 * change between writes.
 */
fun dynamicNumber(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> Number = { 0 }) =
    DynamicAttribute(
        getter = { getMap().optNumber(key, default) },
        setter = { getMap()[key] = it }
    )

fun dynamicInt(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> Int = { 0 }) =
    DynamicAttribute(
        getter = { getMap().optInt(key, default) },
        setter = { getMap()[key] = it }
    )

fun dynamicFloat(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> Float = { 0f }) =
    DynamicAttribute(
        getter = { getMap().optFloat(key, default) },
        setter = { getMap()[key] = it }
    )

fun dynamicLong(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> Long = { 0 }) =
    DynamicAttribute(
        getter = { getMap().optLong(key, default) },
        setter = { getMap()[key] = it }
    )

fun dynamicDouble(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> Double = { 0.0 }) =
    DynamicAttribute(
        getter = { getMap().optDouble(key, default) },
        setter = { getMap()[key] = it }
    )

fun dynamicBool(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> Boolean = { false }) =
    DynamicAttribute(
        getter = { getMap().optBoolean(key, default) },
        setter = { getMap()[key] = it }
    )

/**
 * The default lambda builds an empty Array<Any?> whenever it is invoked.
 */
fun dynamicArray(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> Array<Any?> = { arrayOf() }) =
    DynamicAttribute(
        getter = { getMap().optArray(key, default) },
        setter = { getMap()[key] = it }
    )

fun dynamicList(getMap: () -> MutableMap<String, Any?>, key: String, default: () -> List<*> = { emptyList<Any>() }) =
    DynamicAttribute(
        getter = { getMap().optList(key, default) },
        setter = { getMap()[key] = it }
    )

/**
 * JSON-backed delegates take a plain default, and org.json's opt methods return it when the key is
 * absent. The put call replaces any existing value for the key.
 */
fun jsonString(source: () -> JSONObject, key: String, default: String = "") =
    DynamicAttribute(
        getter = { source().optString(key, default) },
        setter = { source().put(key, it) }
    )

fun jsonInt(source: () -> JSONObject, key: String, default: Int = 0) =
    DynamicAttribute(
        getter = { source().optInt(key, default) },
        setter = { source().put(key, it) }
    )

/**
 * Reads as a double and then narrows, so a stored 2.5 comes back as 2.5f. Precision beyond Float
 * is lost.
 */
fun jsonFloat(source: () -> JSONObject, key: String, default: Float = 0f) =
    DynamicAttribute(
        getter = { source().optDouble(key, default.toDouble()).toFloat() },
        setter = { source().put(key, it) }
    )

fun jsonLong(source: () -> JSONObject, key: String, default: Long = 0L) =
    DynamicAttribute(
        getter = { source().optLong(key, default) },
        setter = { source().put(key, it) }
    )

fun jsonDouble(source: () -> JSONObject, key: String, default: Double = 0.0) =
    DynamicAttribute(
        getter = { source().optDouble(key, default) },
        setter = { source().put(key, it) }
    )

/**
 * org.json's optBoolean also accepts the strings "true" and "false". Any other value yields the
 * default.
 */
fun jsonBoolean(source: () -> JSONObject, key: String, default: Boolean = false) =
    DynamicAttribute(
        getter = { source().optBoolean(key, default) },
        setter = { source().put(key, it) }
    )

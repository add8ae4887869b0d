/*
 * Reads typed values out of a loosely typed String-keyed map. The get functions convert what they
 * find, and throw when the key is missing or null, or when the value can't be converted. The opt
 * functions return a fallback instead. Each opt overload with a plain default wraps it in a lambda
 * and calls the lambda overload. The Int, Long, Float and Double accessors go through getNumber or
 * optNumber and then convert the result.
 */
package com.fenronia.extensions

/**
 * A map value yields its values in iteration order and a collection is copied. Anything else is
 * cast to an array, so a missing key or a scalar throws.
 */
fun Map<String, Any?>.getArray(key: String): Array<Any?> {
    return when (val v = get(key)) {
        is Map<*, *> ->
            v.values.toTypedArray()
        is Collection<*> ->
            v.toTypedArray()
        else ->
            v as Array<Any?>
    }
}

/**
 * A List comes back as the same instance. Other collections and arrays are copied, and anything
 * else must be a map whose values are taken, so null throws.
 */
fun Map<String, Any?>.getList(key: String): List<Any?> {
    return when (val v = get(key)) {
        is List<*> ->
            v
        is Collection<*> ->
            v.toList()
        is Array<*> ->
            v.toList()
        else ->
            (v as Map<*, *>).values.toList()
    }
}

fun Map<String, Any?>.optArray(key: String, default: Array<Any?> = emptyArray()): Array<Any?> {
    return optArray(key) { default }
}

/**
 * Unlike getArray, a missing key, a null or a scalar such as 5 returns default() instead of
 * throwing.
 */
fun Map<String, Any?>.optArray(key: String, default: () -> Array<Any?>): Array<Any?> {
    return when (val v = get(key)) {
        is List<*> ->
            v.toTypedArray()
        is Collection<*> ->
            v.toTypedArray()
        is Array<*> ->
            v as Array<Any?>
        is Map<*, *> ->
            v.values.toTypedArray()
        else ->
            default()
    }
}

fun Map<String, Any?>.optList(key: String, default: List<Any?> = emptyList()): List<Any?>? {
    return optList(key) { default }
}

fun Map<String, Any?>.optList(key: String, default: () -> List<Any?>): List<Any?>? {
    return when (val v = get(key)) {
        is List<*> ->
            v
        is Collection<*> ->
            v.toList()
        is Array<*> ->
            v.toList()
        is Map<*, *> ->
            v.values.toList()
        else ->
            default()
    }
}

/**
 * Any non-null value becomes its toString text, so 42 gives "42"; a null or missing value throws
 * at the cast.
 */
fun Map<String, Any?>.getString(key: String): String =
    when (val v = get(key)) {
        is String -> v
        else -> (v as Any).toString()
    }

fun Map<String, Any?>.optString(key: String, default: String = ""): String {
    return optString(key) { default }
}

/**
 * Only a null or missing value uses the default; any other value, even a list, becomes its
 * toString text.
 */
fun Map<String, Any?>.optString(key: String, default: () -> String = { "" }): String {
    return when (val v = get(key)) {
        is String -> v
        null -> default()
        else -> v.toString()
    }
}

/**
 * A String is parsed as a Double, so "7" gives 7.0. An unparseable string throws
 * NumberFormatException.
 */
fun Map<String, Any?>.getNumber(key: String): Number =
    when (val v = get(key)) {
        is Number -> v
        else -> (v as String).toDouble()
    }

/**
 * Numbers are compared by equals with the Int 1, so a Long 1 or a Double 1.0 gives false. Strings
 * must equal "true" exactly, so "True" gives false.
 */
fun Map<String, Any?>.getBoolean(key: String): Boolean {
    return when (val v = get(key)) {
        is Boolean -> v
        is Number -> v == 1
        else -> (v as String) == "true"
    }
}

fun Map<String, Any?>.optBoolean(key: String, default: Boolean = false): Boolean {
    return optBoolean(key) { default }
}

/**
 * Values of any other type, null included, fall back to default() instead of throwing.
 */
fun Map<String, Any?>.optBoolean(key: String, default: () -> Boolean): Boolean {
    return when (val v = get(key)) {
        is Boolean -> v
        is Number -> v == 1
        is String -> v == "true"
        else -> default()
    }
}

fun Map<String, Any?>.optNumber(key: String, default: Number = 0): Number {
    return optNumber(key) { default }
}

fun Map<String, Any?>.optNumber(key: String, default: () -> Number): Number {
    // Stored numbers come back unconverted, so a Long keeps all its digits; a String is parsed as
    // a Double. The default is returned unconverted.
    return when (val v = get(key)) {
        is Number -> v
        is String -> try {
            v.toDouble()
        } catch (exception: NumberFormatException) {
            // An unparseable string such as "abc" yields the default here, where getNumber would
            // throw.
            default()
        }
        else -> default()
    }
}

/**
 * The conversion truncates, so a stored "3.9" is parsed to 3.9 and returns 3.
 */
fun Map<String, Any?>.getInt(key: String) = getNumber(key).toInt()
fun Map<String, Any?>.optInt(key: String, default: Int = 0) = optNumber(key, default).toInt()
fun Map<String, Any?>.optInt(key: String, default: () -> Int) = optNumber(key, default).toInt()

fun Map<String, Any?>.getLong(key: String) = getNumber(key).toLong()
fun Map<String, Any?>.optLong(key: String, default: Long = 0) = optNumber(key, default).toLong()
fun Map<String, Any?>.optLong(key: String, default: () -> Long) = optNumber(key, default).toLong()

fun Map<String, Any?>.getFloat(key: String) = getNumber(key).toFloat()
fun Map<String, Any?>.optFloat(key: String, default: Float = 0f) = optNumber(key, default).toFloat()
fun Map<String, Any?>.optFloat(key: String, default: () -> Float) =
    optNumber(key, default).toFloat()

fun Map<String, Any?>.getDouble(key: String) = getNumber(key).toDouble()
fun Map<String, Any?>.optDouble(key: String, default: Double = 0.0) =
    optNumber(key, default).toDouble()

fun Map<String, Any?>.optDouble(key: String, default: () -> Double) =
    optNumber(key, default).toDouble()

/**
 * Each key steps one level deeper. A non-map or missing value at any step makes the result null,
 * and an empty path returns the map itself.
 */
fun Map<String, Any?>.getAtPath(vararg path: String) =
    path.fold(this as Any?) { target, current ->
        (target as? Map<*, *>)?.get(current)
    }

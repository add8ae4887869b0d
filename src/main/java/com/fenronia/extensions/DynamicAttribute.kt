/*
 * Property delegate forwarding each read to getter and each write to setter, ignoring record and
 * property.
 */
package com.fenronia.extensions

import kotlin.reflect.KProperty

class DynamicAttribute<T>(val getter: () -> T, val setter: (T) -> Unit) {
    operator fun getValue(record: Any, property: KProperty<*>): T = getter()
    operator fun setValue(record: Any, property: KProperty<*>, value: T) = setter(value)
}

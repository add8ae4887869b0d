package com.fenronia.extensions

import org.json.JSONArray

class JSONArrayIterator(val json: JSONArray) : Iterator<Any> {
    // Position of the element last returned by next(); -1 before the first call
    var index = -1

    override fun next(): Any = json.get(++index)
    /**
     * Length 3 yields indices 0, 1, 2; an empty array never iterates.
     */
    override fun hasNext(): Boolean = index < json.length() - 1
}

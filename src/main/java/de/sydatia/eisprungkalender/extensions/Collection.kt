/*
 * Picks random elements without repeats. It sweeps the collection again and again, keeping each
 * element with an even chance per visit, until enough distinct picks are collected.
 */
package de.sydatia.eisprungkalender.extensions

// Picks up to count distinct elements in random fashion
fun <T> Collection<T>.takeRandom(count: Int): List<T> {
    var i = 0
    val result = mutableListOf<T>()
    // Asking for more than the distinct count returns every distinct element, and zero or less
    // gives an empty list.
    val limit = if (count > distinct().size) distinct().size else count

    while (i < limit) {
        for (o in this) {
            // Each element is kept with chance one half per pass, so passes repeat until limit
            // elements are picked.
            if (Math.random() > 0.5 && !result.contains(o)) {
                if (i++ == limit) {
                    break
                }
                // A value is added only after the contains check, so equal elements in the source
                // never appear twice in the result.
                result.add(o)
            }
        }
    }

    return result
}

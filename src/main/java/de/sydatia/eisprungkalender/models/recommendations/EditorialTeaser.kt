/*
 * Pairs a version number with the parsed article array, and both fields take part in equality and
 * hashing.
 */
package de.sydatia.eisprungkalender.models.recommendations

data class EditorialTeaser(
        val version: Int,
        val articles: Array<Article>
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EditorialTeaser

        if (version != other.version) return false
        if (!articles.contentEquals(other.articles)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version
        // Combines the fields with the usual multiplier, so instances that are equal by content
        // always hash the same.
        result = 31 * result + articles.contentHashCode()
        return result
    }
}

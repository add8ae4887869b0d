/*
 * The top-level response, with its teaser read from the editorial_teaser key.
 */
package de.sydatia.eisprungkalender.models.recommendations

import com.google.gson.annotations.SerializedName

data class Recommendations(
        @SerializedName("editorial_teaser")
        val editorialTeaser: EditorialTeaser
)

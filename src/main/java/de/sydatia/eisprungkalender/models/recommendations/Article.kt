/*
 * Holds one recommended article as parsed from JSON, with two renamed keys.
 */
package de.sydatia.eisprungkalender.models.recommendations

import com.google.gson.annotations.SerializedName

data class Article(
        val title: String,
        @SerializedName("link_path")
        val linkUrlString: String,
        @SerializedName("img_url")
        val imageUrlString: String
)

/*
 * Maps each kind of request to its URL path; the only kind is the article recommendations JSON.
 */
package de.sydatia.eisprungkalender.networking

/**
 * Each request type names the path that VolleyRequestHandler appends to its base URL.
 */
enum class RequestType(private val urlPath: String) {
    ARTICLE_RECOMMENDATIONS("article-recommendations.json");

    fun getUrlPath(): String = urlPath
}

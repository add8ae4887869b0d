/*
 * Wraps a settings JSON object and exposes its guide, sponsoring and calendar sections as lazily
 * built inner objects. A missing section key falls back to an empty JSONObject, so reads get the
 * opt defaults instead of failing. Button models the sponsoring button, the splash and the
 * calendar banner alike, while Guide holds a list of articles. upgradeFrom is called on the newer
 * settings with the previous ones and passes fetchImage an invalidate flag that is true only where
 * that section's version changed.
 */
package de.sydatia.eisprungkalender.models

import de.sydatia.eisprungkalender.extensions.fetchImage
import de.sydatia.eisprungkalender.extensions.mapIndex

import org.json.JSONObject

class ServerSettings(val json: JSONObject) {
    val guide by lazy {
        Guide(json.optJSONObject("guide") ?: JSONObject())
    }
    val sponsoring by lazy {
        Sponsoring(json.optJSONObject("sponsoring") ?: JSONObject())
    }
    val calendar by lazy {
        Calendar(json.optJSONObject("calendar") ?: JSONObject())
    }
    val localFileName by lazy {
        "ServerSettings.json"
    }

    /**
     * Each version is compared on its own, so a changed guide version does not invalidate the
     * banner image. Images are requested for every section on each call, whether or not they are
     * invalidated.
     */
    fun upgradeFrom(old: ServerSettings) {
        sponsoring.button.syncImages(
            old.sponsoring.button.version != sponsoring.button.version
        )
        sponsoring.splash.syncImages(
            old.sponsoring.splash.version != sponsoring.splash.version
        )
        calendar.banner.syncImages(
            old.calendar.banner.version != calendar.banner.version
        )
        guide.syncImages(
            old.guide.version != guide.version
        )
    }

    inner class Guide(val json: JSONObject) {
        val version by lazy { json.optString("version") }
        /**
         * A missing articles array gives an empty list. An element that is not an object still
         * yields an Article, built from an empty JSONObject.
         */
        val articles: Collection<Article> by lazy {
            json.optJSONArray("articles")?.mapIndex { i, arr ->
                Article(arr.optJSONObject(i) ?: JSONObject())
            } ?: listOf<Article>()
        }

        fun syncImages(invalidate: Boolean = false) {
            articles.forEach {
                fetchImage(it.img_url, invalidate)
            }
        }

        fun articleWithTitle(title: String) : Article? {
            // The title match ignores case and returns the first matching article, or null when
            // none matches.
            return articles.find{ it.title.compareTo(title, true) == 0 }
        }
    }
    inner class Sponsoring(val json: JSONObject) {
        val button by lazy {
            Button(json.optJSONObject("button") ?: JSONObject())
        }
        val splash by lazy {
            Button(json.optJSONObject("splash") ?: JSONObject())
        }
    }
    inner class Calendar(val json: JSONObject) {
        val banner by lazy {
            Button(json.optJSONObject("banner") ?: JSONObject())
        }
    }

    inner class Button(val json: JSONObject) {
        val version by lazy { json.optInt("version", 0) }
        val show by lazy { json.optBoolean("show", false) }
        /**
         * Prefers button_link and falls back to link_path when button_link is absent.
         */
        val link by lazy { json.optString("button_link", json.optString("link_path")) }
        val img_url by lazy { json.optString("img_url") }

        fun syncImages(invalidate: Boolean = false) {
            fetchImage(img_url, invalidate)
        }
    }

    inner class Article(val json: JSONObject) {
        val title by lazy { json.optString("title") }
        val link_path by lazy { json.optString("link_path") }
        val img_url by lazy { json.optString("img_url") }
    }

}

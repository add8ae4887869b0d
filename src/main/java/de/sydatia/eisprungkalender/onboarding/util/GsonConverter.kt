/*
 * Parses a JSON string into the reified type T, building a fresh default Gson on each call.
 */
package de.sydatia.eisprungkalender.onboarding.util

import com.google.gson.GsonBuilder

class GsonConverter {
    inline fun <reified T> convertJson(jsonString: String): T {
        val gson = GsonBuilder().create()
        return gson.fromJson(jsonString, T::class.java)
    }
}

/*
 * Parses a JSON string into the requested type with a default Gson instance, logging malformed
 * JSON and returning null for it instead of throwing.
 */
package de.sydatia.eisprungkalender.utils

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

class GsonConverter {
    inline fun <reified T> convertJson(jsonString: String): T? {
        val gson = GsonBuilder().create()
        return try {
            // T::class.java is allowed only because the function is inline with a reified T.
            gson.fromJson(jsonString, T::class.java)
        } catch (e: JsonSyntaxException) {
            Log.e(GsonConverter::class.java.name, "Json syntax error! " + e.localizedMessage)
            return null
        }
    }
}

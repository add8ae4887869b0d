/*
 * Parses a JSON string into reified type T using a default Gson instance.
 */
package framework.letsdev.de.onboarding.util

import com.google.gson.GsonBuilder

internal class GsonConverter {

    private inline fun <reified T> convertJson(jsonString: String): T {
        val gson = GsonBuilder().create()
        return gson.fromJson(jsonString, T::class.java)
    }

}

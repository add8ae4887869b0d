/*
 * Reads a text file from the app's assets into a string, adding a ".json" or ".html" extension
 * when needed; both helpers share one private reader.
 */
package framework.letsdev.de.onboarding.util

import android.content.Context
import android.util.Log
import java.io.IOException

/**
 * Fetch a JSON file as a string.
 */
internal fun loadJsonFile(fileName: String, context: Context): String? {
    // The check uses contains, not a suffix test, so "intro" becomes "intro.json" while
    // "intro.json.bak" is used unchanged.
    return loadFile(
        if (fileName.contains(".json")) fileName else fileName + ".json",
        context
    )
}

/**
 * Fetch a HTML file as a string.
 */
internal fun loadHtmlFile(fileName: String, context: Context): String? {
    return loadFile(
        if (fileName.contains(".html")) fileName else fileName + ".html",
        context
    )
}

private fun loadFile(fileName: String, context: Context): String? {
    // Stays null when opening or reading throws IOException, so callers receive null instead of an
    // exception.
    var file: String? = null
    try {
        file = context.assets.open(fileName).bufferedReader().use {
            it.readText()
        }
    } catch (e: IOException) {
        e.printStackTrace()
        Log.e("FileLoader", "Exception occurred while trying to read file $fileName.")
    }
    return file
}

/*
 * Reads text files from the app's assets, adding ".json" or ".html" when the name lacks it. Both
 * public loaders go through loadFile, which returns the whole file as one string, or null when the
 * asset cannot be opened or read.
 */
package de.sydatia.eisprungkalender.onboarding.util

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.IOException

fun loadJsonFile(fileName: String, context: Context): String? {
    // The check uses contains, not endsWith, so "a.json.bak" is used as given while "intro"
    // becomes "intro.json".
    val jsonFileName = if (!fileName.contains(".json")) {
        "$fileName.json"
    } else {
        fileName
    }
    return loadFile(jsonFileName, context)
}

fun loadHtmlFile(
    fileName: String,
    context: Context
): String? {
    val htmlFileName = if (!fileName.contains(".html")) {
        "$fileName.html"
    } else {
        fileName
    }
    return loadFile(htmlFileName, context)
}

private fun loadFile(fileName: String, context: Context): String? {
    var bufferedReader: BufferedReader? = null
    return try {
        val inputStream = context.assets.open(fileName)
        bufferedReader = inputStream.bufferedReader()
        // use closes the reader, and with it the asset stream, even if readText throws.
        bufferedReader.use {
            it.readText()
        }
    } catch (e: IOException) {
        e.printStackTrace()
        Log.e(
            "FileLoader",
            "Exception occurred while trying to read file $fileName."
        )
        null
    }
}

/*
 * Launches a URL string in a Custom Tab built with the builder's defaults, with no toolbar colour
 * or other options set.
 */
package de.sydatia.eisprungkalender.utils

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens links outside the app in a Custom Tab.
 */
object CustomTabsHelper {
    fun openCustomTab(context: Context, url: String) {
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
    }
}

/*
 * Groups keys and fixed values shared across the app into nested objects, referenced as
 * Constants.Webview.X and similar; the outer class has no members of its own.
 */
package de.sydatia.eisprungkalender

class Constants {
    object Extras {
        const val FERTILE_DATE = "fertile-date-extra"
    }

    object LocalBroadcastFilter {
        const val FERTILE_TIME = "fertile-time"
        const val FERTILE_DATE_CHANGED = "fertile-date-changed"
    }

    object Webview {
        val MAIN_DOMAINS = arrayOf(
            "https://m.site-a.example",
            "https://www.site-a.example",
            "https://m.site-b.example",
            "https://m.site-c.example",
            "https://www.site-c.example"
        )
        /**
         * Request code checked in onRequestPermissionsResult of the screens that show a web view.
         */
        const val CAMERA_AND_FILE_ACCESS_PERMISSION = 1
        /**
         * Derived from the application id, so an id of com.example.app gives
         * com.example.app.fileprovider. A FileProvider in the manifest must declare this same
         * authority.
         */
        const val FILE_PROVIDER_AUTHORITY = "${BuildConfig.APPLICATION_ID}.fileprovider"
        const val MIME_TYPE_HTML = "text/html"
    }

    object Url {
        const val BASE_PATH = "https://mobile.publisher.example/apps"
    }

    object Push {
        const val DEEP_LINK_KEY = "uri"
    }
}

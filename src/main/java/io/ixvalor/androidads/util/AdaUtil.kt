/*
 * Keeps process-wide SDK settings in a companion object, with JVM-static accessors for Java
 * callers. It also offers helpers for a correlator value and a hidden WebView.
 */
package io.ixvalor.androidads.util

import android.view.View
import android.webkit.WebView
import timber.log.Timber

class AdaUtil{

    companion object{
        @JvmStatic
        val autonativeBaseUrl: String = ""

        @JvmStatic
        var AD_UNIT_ID: String = ""
        set(value) {
            if(isValidAdUnit(value)) {
                field = value
            } else {
                Timber.i("not a valid AdUnit supplied")
            }
        }

        @JvmStatic
        var APP_PACKAGE_NAME = ""
        @JvmStatic
        var APP_NAME = ""
        @JvmStatic
        var LIBRARY_VERSION = "1.5.4"

        fun isValidAdUnit(adUnit: String): Boolean {
            return (adUnit.startsWith("/6032") || adUnit.startsWith("/6499"))
        }

        @JvmStatic
        fun getCorrelator(): Int {
            // toInt keeps only the low 32 bits of the millisecond time, so the result wraps and
            // can be negative.
            return System.currentTimeMillis().toInt()
        }

        @JvmStatic
        fun loadInvisibleWebView(webView: WebView, url: String) {
            webView.settings.javaScriptEnabled = true
            // INVISIBLE hides the view but still gives it its space in the layout, unlike GONE.
            webView.visibility = View.INVISIBLE
            webView.loadUrl(url)
        }

        fun init() {}
    }
}

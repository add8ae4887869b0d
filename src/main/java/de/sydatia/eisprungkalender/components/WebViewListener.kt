package de.sydatia.eisprungkalender.components

import android.webkit.WebView

/**
 * Allows for listening to the results of the webview. By registering a listener,
 * it is possible to get notified when the page has started loading and when it is finished.
 */
interface WebViewListener {

    /**
     * Gets called when the websites URL starts loading.
     */
    fun onPageStarted(webView: WebView)

    /**
     * Gets called when the websites URL has finished loading.
     */
    fun onPageFinished(webView: WebView)
}

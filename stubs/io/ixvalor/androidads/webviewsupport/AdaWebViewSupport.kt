// Stand-in for the ad SDK's AdaWebViewSupport (registers a web view for ads). No network: the
// registration is only logged.
package io.ixvalor.androidads.webviewsupport

import android.content.Context
import android.util.Log
import android.webkit.WebView

class AdaWebViewSupport(private val webView: WebView, private val baseUrl: String, context: Context) {

    fun finishRegistration() {
        Log.d("AdaWebViewSupport", "finishRegistration: ${webView.javaClass.simpleName} at $baseUrl")
    }
}

package framework.letsdev.de.onboarding.networking

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import framework.letsdev.de.onboarding.constants.Constants

/**
 * A client to be used with [WebView]. The client's [shouldOverrideUrlLoading] method
 * must be implemented, in order for invoking [listener] when a deep link in an HTML is received.
 *
 * Everything else is ignored.
 */
internal class OnboardingWebViewClient(private val listener: OnboardingWebViewClientListener) : WebViewClient() {
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (view != null && request != null && request.url.scheme == Constants.deepLinkScheme) {
            // A link with this scheme but no host is still consumed and reports nothing.
            request.url.host?.let { listener.onDeepLinkTriggered(it) }
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val splitUrl = url?.split("://")?.toTypedArray()
        return if (splitUrl != null && splitUrl.first() == Constants.deepLinkScheme) {
            listener.onDeepLinkTriggered(splitUrl.last())
            true
        } else {
            super.shouldOverrideUrlLoading(view, url)
        }
    }
}

/*
 * Intercepts WebView navigation so links with the onboarding scheme become deep-link actions,
 * taking the URL host as the action name.
 */
package de.sydatia.eisprungkalender.onboarding.networking

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import de.sydatia.eisprungkalender.onboarding.constants.Constants

/**
 * Evaluates [WebView] URL interception.
 */
class OnboardingWebViewClient(private val listener: OnboardingWebViewClientListener) : WebViewClient() {

  /**
   * Override on WebView URL interception.
   */
  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
    if (view != null && request != null && request.url.scheme == Constants.deepLinkScheme) {
      request.url.host?.let { listener.onDeepLinkTriggered(it) }
      // True keeps the WebView from loading the link, even when a missing host means no callback.
      return true
    }

    return super.shouldOverrideUrlLoading(view, request)
  }
}

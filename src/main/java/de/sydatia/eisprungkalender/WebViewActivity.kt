/*
 * Shows either a remote page or a supplied HTML string in a SydatiaWebView, with a navigation view
 * for back, forward and share, and an info view shown in place of the web view when offline.
 * Callers start it with the intent from buildIntent. onCreate copies the extras into fields and
 * wires the web view to the navigation view. onStart loads the content, and onResume picks which
 * view is visible. The Android lifecycle calls onRestoreInstanceState after onStart, so restored
 * values take effect in onResume and in later onStart calls.
 */
package de.sydatia.eisprungkalender

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import de.sydatia.eisprungkalender.components.SydatiaWebView
import de.sydatia.eisprungkalender.extensions.hasNetworkConnectivity
import de.sydatia.eisprungkalender.extensions.share
import de.sydatia.eisprungkalender.utils.WebViewUtil
import de.sydatia.eisprungkalender.view.WebViewNavigationView
import de.sydatia.eisprungkalender.view.WebViewNavigationViewListener
import kotlinx.coroutines.launch

/**
 * An activity to show a URL or an HTML string in a webView.
 */
open class WebViewActivity : SydatiaActivity(), WebViewNavigationViewListener {

    /**
     * These keys name the intent extras and are reused as the saved-state bundle keys, so both
     * paths read the same names.
     */
    companion object {
        val EXTRA_URL = "extra_article_url"
        val EXTRA_TITLE = "extra_article_title"
        val EXTRA_OPEN_LINKS_IN_BROWSER = "extra_open_links_in_browser"
        val EXTRA_IS_SYDATIA_PAGE = "extra_is_sydatia_page"
        val EXTRA_IS_LOCAL = "extra_is_local"
        val EXTRA_HTML_STRING = "extra_html_string"

        /**
         * Build intent for the WebView screen.
         * @param url webView URL.
         * @param title the navigation bar title.
         * @param openLinksInBrowser if true all links in webView will be handled as a default browser intent.
         * @param isSydatiaPage whether the URL is an sydatia page.
         * @param isLocal if true the webView will not show a "no networking" info.
         * @param htmlString the html content that is displayed in the webView.
         */
        fun buildIntent(
            context: Context,
            title: String,
            url: String,
            openLinksInBrowser: Boolean = false,
            isSydatiaPage: Boolean = false,
            isLocal: Boolean = false,
            htmlString: String = ""
        ) = Intent(context, WebViewActivity::class.java).also { intent ->
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_IS_SYDATIA_PAGE, isSydatiaPage)
            intent.putExtra(EXTRA_OPEN_LINKS_IN_BROWSER, openLinksInBrowser)
            intent.putExtra(EXTRA_IS_LOCAL, isLocal)
            // With the default empty htmlString, onStart loads url itself. A non-blank htmlString
            // is rendered with url as its base URL instead.
            intent.putExtra(EXTRA_HTML_STRING, htmlString)
        }
    }

    /**
     * Resolved on first use, so they must not be touched before setContentView in onCreate.
     */
    private val webView: SydatiaWebView by lazy { findViewById(R.id.web_view) }
    private val infoText: View by lazy { findViewById(R.id.connection_info) }
    private val navigationView: WebViewNavigationView by lazy { findViewById(R.id.activity_webview_navigation_view) }

    /**
     * These defaults apply whenever an extra or saved key is absent. An empty extraUrl makes
     * onStart finish the activity.
     */
    private var extraUrl: String = ""
    private var extraTitle: String = ""
    private var extraOpenLinksInBrowser = false
    private var extraIsSydatiaPage = false
    private var extraIsLocal = false
    private var extraHtmlString = ""

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Each current value is passed as the default, so a key missing from the bundle leaves its
        // field unchanged.
        extraTitle = savedInstanceState.getString(EXTRA_TITLE, extraTitle)
        extraUrl = savedInstanceState.getString(EXTRA_URL, extraUrl)
        extraOpenLinksInBrowser = savedInstanceState.getBoolean(EXTRA_OPEN_LINKS_IN_BROWSER, extraOpenLinksInBrowser)
        extraIsSydatiaPage = savedInstanceState.getBoolean(EXTRA_IS_SYDATIA_PAGE, extraIsSydatiaPage)
        extraIsLocal = savedInstanceState.getBoolean(EXTRA_IS_LOCAL, extraIsLocal)
        extraHtmlString = savedInstanceState.getString(EXTRA_HTML_STRING, extraHtmlString)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_TITLE, extraTitle)
        // Saves the page currently shown rather than the starting URL, so recreation returns to
        // where the user navigated. If url is null, Bundle.getString on restore falls back to the
        // existing extraUrl.
        outState.putString(EXTRA_URL, webView.url)
        outState.putBoolean(EXTRA_OPEN_LINKS_IN_BROWSER, extraOpenLinksInBrowser)
        outState.putBoolean(EXTRA_IS_SYDATIA_PAGE, extraIsSydatiaPage)
        outState.putBoolean(EXTRA_IS_LOCAL, extraIsLocal)
        outState.putString(EXTRA_HTML_STRING, extraHtmlString)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        extraTitle = intent.getStringExtra(EXTRA_TITLE) ?: extraTitle
        extraUrl = intent.getStringExtra(EXTRA_URL) ?: extraUrl
        extraOpenLinksInBrowser = intent.getBooleanExtra(EXTRA_OPEN_LINKS_IN_BROWSER, extraOpenLinksInBrowser)
        extraIsSydatiaPage = intent.getBooleanExtra(EXTRA_IS_SYDATIA_PAGE, extraIsSydatiaPage)
        extraIsLocal = intent.getBooleanExtra(EXTRA_IS_LOCAL, extraIsLocal)
        // A missing extra becomes an empty string, which later selects URL loading.
        extraHtmlString = intent.getStringExtra(EXTRA_HTML_STRING) ?: ""

        // The web view reports its state to the navigation view, and the navigation view's buttons
        // call back into this activity.
        webView.setListener(navigationView)
        navigationView.listener = this
    }

    override fun onStart() {
        super.onStart()
        webView.openLinksInBrowser = extraOpenLinksInBrowser

        if (extraUrl.isNotBlank()) {
            if (extraHtmlString.isNotBlank()) {
                openHtmlString(extraTitle, extraHtmlString, extraUrl)
            } else {
                // Runs in the lifecycle scope and is cancelled when the activity is destroyed.
                // openUrl does not wait for it to finish.
                lifecycleScope.launch {
                    webView.setupAds(extraUrl)
                }
                openUrl(extraTitle, extraUrl)
            }
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // The web view stays visible if the content is local, the device is online, or HTML was
        // supplied. Only a remote URL while offline shows the info text.
        if (extraIsLocal || this.hasNetworkConnectivity() || extraHtmlString.isNotBlank()) {
            webView.visibility = View.VISIBLE
            infoText.visibility = View.GONE
        } else {
            webView.visibility = View.GONE
            infoText.visibility = View.VISIBLE
        }
    }

    override fun onBackButtonClicked() = webView.goBack()

    override fun onForwardButtonClicked() = webView.goForward()

    override fun onShareButtonClicked() {
        // Nothing is shared while the web view has no URL.
        webView.url?.let { url ->
            share(this, url)
        }
    }

    /**
     * Open the given URL within this Activity's webview - also enables the override URL params flag.
     */
    private fun openUrl(title: String, url: String) {
        setTitle(title)
        // The flag is set before loadUrlWithParams so that this first load is affected by it.
        webView.overrideUrlParamsEnabled = true
        webView.loadUrlWithParams(url)
    }

    /**
     * Open the given HTML string within this Activity's webview.
     */
    private fun openHtmlString(title: String, html: String, baseUrlString: String) {
        setTitle(title)
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
        }
        // The base URL resolves relative links in the HTML. The null encoding and history URL
        // leave both to WebView's defaults.
        webView.loadDataWithBaseURL(baseUrlString, html, "text/html", null, null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only this request code is passed on to the web view.
        if (requestCode == Constants.Webview.CAMERA_AND_FILE_ACCESS_PERMISSION) {
            webView.onPermissionsGranted()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only forwards a file chooser result, cancelled or not, while a callback is pending;
        // everything else goes to the default handling.
        if (requestCode == SydatiaWebView.FILECHOOSER_REQUESTCODE && webView.fileChooserArrayCallback != null) {
            WebViewUtil.handleActivityResult(requestCode, resultCode, intent, webView)
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }
}

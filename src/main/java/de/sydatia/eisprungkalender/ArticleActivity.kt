/*
 * Shows one guide article in an in-app web view, reached either through buildIntent with a URL and
 * title or through a deep link in the intent data that is matched to a configured article by
 * title. onCreate reads the launch values and wires the web view and navigation bar to each other.
 * onStart loads the page, onResume chooses between page and connection notice, and the bar's
 * buttons drive the web view.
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
import de.sydatia.eisprungkalender.models.ServerSettings
import de.sydatia.eisprungkalender.utils.WebViewUtil
import de.sydatia.eisprungkalender.view.WebViewNavigationView
import de.sydatia.eisprungkalender.view.WebViewNavigationViewListener
import java.net.URLDecoder
import kotlinx.coroutines.launch

class ArticleActivity : SydatiaActivity(), WebViewNavigationViewListener {

    /**
     * Launch values come from the intent in onCreate and from the saved bundle on restore; an
     * empty string means absent.
     */
    private var extraTitle = ""
    private var extraUrl = ""
    private var extraDeeplink = ""
    private var extraOpenLinksInBrowser = false

    /**
     * Looked up lazily, so these must not be touched before setContentView in onCreate.
     */
    private val webView: SydatiaWebView by lazy { findViewById(R.id.web_view) }
    private val infoText: View by lazy { findViewById(R.id.connection_info) }
    private val navigationView: WebViewNavigationView by lazy { findViewById(R.id.activity_webview_navigation_view) }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getString with a default keeps the current value when the key is missing or holds null,
        // as EXTRA_URL does when the web view had no URL.
        extraTitle = savedInstanceState.getString(EXTRA_TITLE, extraTitle)
        extraUrl = savedInstanceState.getString(EXTRA_URL, extraUrl)
        extraDeeplink = savedInstanceState.getString(EXTRA_DEEPLINK, extraDeeplink)
        extraOpenLinksInBrowser = savedInstanceState.getBoolean(EXTRA_OPEN_LINKS_IN_BROWSER, extraOpenLinksInBrowser)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_TITLE, extraTitle)
        // without a deeplink, keep the page currently shown
        if (extraDeeplink.isBlank()) {
            outState.putString(EXTRA_URL, webView.url)
        } else {
            // No URL is written on this branch, so on restore extraUrl keeps the value it already
            // had.
            outState.putString(EXTRA_DEEPLINK, extraDeeplink)
        }
        outState.putBoolean(EXTRA_OPEN_LINKS_IN_BROWSER, extraOpenLinksInBrowser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        extraTitle = intent.getStringExtra(EXTRA_TITLE) ?: extraTitle
        extraUrl = intent.getStringExtra(EXTRA_URL) ?: extraUrl
        // The deep link is the intent's data URI, not an extra; EXTRA_DEEPLINK is only used in the
        // saved bundle.
        extraDeeplink = intent.dataString ?: extraDeeplink
        extraOpenLinksInBrowser = intent.getBooleanExtra(EXTRA_OPEN_LINKS_IN_BROWSER, extraOpenLinksInBrowser)

        // setup webview
        webView.setListener(navigationView)

        // The navigation view listens to the web view and reports its button taps back here.
        navigationView.listener = this
    }

    override fun onStart() {
        super.onStart()

        webView.openLinksInBrowser = extraOpenLinksInBrowser

        // This runs on every start, so the page reloads whenever the activity becomes visible
        // again. A non-blank URL wins over a deep link, and with neither the activity closes.
        if (extraUrl.isNotBlank()) {
            // openArticle does not wait for this coroutine to complete.
            lifecycleScope.launch {
                webView.setupAds(extraUrl)
            }
            openArticle(extraTitle, extraUrl)
        } else if (extraDeeplink.isNotBlank()) {
            openArticleFromData(extraDeeplink)
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        if (hasNetworkConnectivity()) {
            webView.visibility = View.VISIBLE
            infoText.visibility = View.GONE
        } else {
            webView.visibility = View.GONE
            infoText.visibility = View.VISIBLE
        }
    }

    /**
     * Returns false when the page has no history to step back through.
     */
    override fun onHardBackPressed(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        }else {
            false
        }
    }

    private fun openArticleFromData(data: String?) {
        val id = data?.replace("urbiaeisprungkalender://article/", "") ?: ""

        // A deep link can start the app without StartActivity, which reads the stored settings.
        if (sydatiaHelper.settings.guide.articles.isEmpty()) sydatiaHelper.loadConfiguration()
        val articles = sydatiaHelper.settings.guide
        val article = articles.articleWithTitle(URLDecoder.decode(id, "UTF-8"))

        if (article == null) {
            // Unknown article, finish activity
            finish()
            return
        }

        openArticle(article.title, article.link_path)
    }

    private fun openArticle(title: String, url: String) {
        setTitle(title)

        // Writing to the same keys on each call replaces the earlier values rather than adding
        // duplicates.
        webView.overrideUrlParams["utm_source"] = "eisprungapp_android"
        webView.overrideUrlParams["utm_medium"] = "ratgeber"
        webView.overrideUrlParams["utm_campaign"] = "eisprungapp"
        webView.overrideUrlParamsEnabled = false

        webView.loadUrlWithParams(url)
    }

    // == Callbacks

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Other request codes are ignored here.
        if (requestCode == Constants.Webview.CAMERA_AND_FILE_ACCESS_PERMISSION) {
            webView.onPermissionsGranted()
        }
    }

    @Suppress("DEPRECATION", "OverrideDeprecatedMigration")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only hand the result to the web view while a file chooser callback is pending; a
        // cancelled chooser is answered too. Everything else goes to the default handling.
        if (requestCode == SydatiaWebView.Companion.FILECHOOSER_REQUESTCODE &&
            webView.fileChooserArrayCallback != null
        ) {
            // Let the web view handle the file chooser result
            WebViewUtil.handleActivityResult(requestCode, resultCode, intent, webView)
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onBackButtonClicked() {
        webView.goBack()
    }

    override fun onForwardButtonClicked() {
        webView.goForward()
    }

    override fun onShareButtonClicked() {
        webView.url?.let { share(it) }
    }

    companion object {
        const val EXTRA_TITLE = "extra_article_title"
        const val EXTRA_URL = "extra_article_url"
        const val EXTRA_DEEPLINK = "extra_deeplink"
        const val EXTRA_OPEN_LINKS_IN_BROWSER = "extra_open_urls_in_browser"

        /**
         * A deep link is never set here, so these intents always open through the URL branch of
         * onStart.
         */
        fun buildIntent(context: Context, article: ServerSettings.Article, openUrlsInBrowser: Boolean = false) =
            Intent(context, ArticleActivity::class.java).apply {
                putExtra(EXTRA_URL, article.link_path)
                putExtra(EXTRA_TITLE, article.title)
                putExtra(EXTRA_OPEN_LINKS_IN_BROWSER, openUrlsInBrowser)
            }
    }
}

/*
 * Shows a sponsor web page in a tab, with a navigation bar for back, forward and share, and a text
 * that replaces the page while offline. The link is read from the settings in onAttach. The layout
 * is inflated once and kept, and onViewCreated wires the web view and navigation view to each
 * other and starts the ad setup. updateView runs on resume and on selection: it picks the web view
 * or the offline text by connectivity and loads the page only when the tab is selected and a
 * reload is pending.
 */
package de.sydatia.eisprungkalender.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import de.sydatia.eisprungkalender.Constants
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaFragment
import de.sydatia.eisprungkalender.components.SydatiaWebView
import de.sydatia.eisprungkalender.extensions.hasNetworkConnectivity
import de.sydatia.eisprungkalender.extensions.share
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarContentFragment
import de.sydatia.eisprungkalender.utils.WebViewUtil
import de.sydatia.eisprungkalender.view.WebViewNavigationView
import de.sydatia.eisprungkalender.view.WebViewNavigationViewListener
import kotlinx.coroutines.launch

class FragmentPageSponsor : SydatiaFragment(), TabBarContentFragment, WebViewNavigationViewListener {
    /**
     * Stays empty until onAttach copies the sponsoring button link from the settings.
     */
    private var extraUrl = ""
    private lateinit var webView: SydatiaWebView
    /**
     * Only setSelected sets this, and nothing here clears it, so the page cannot load before the
     * first selection.
     */
    private var isSelected = false
    /**
     * Starts true so the first selection while online loads the page; it is cleared after each
     * load.
     */
    private var needsReload = true
    /**
     * Keeping the inflated layout lets later onCreateView calls return the same web view, with its
     * loaded page and history.
     */
    private var cachedView: View? = null
    private lateinit var infoText: View
    private lateinit var navigationView: WebViewNavigationView
    override fun onAttach(context: Context) {
        super.onAttach(context)
        extraUrl = sydatiaHelper.settings.sponsoring.button.link
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Reuse the view inflated on an earlier call.
        return cachedView ?: inflater.inflate(R.layout.fragment_page_sponsor, container, false)
            .apply {
                cachedView = this
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView = view.findViewById(R.id.web_view)
        webView.clearCache(true)
        infoText = view.findViewById(R.id.connection_info)
        navigationView = view.findViewById(R.id.fragment_page_sponsor_navigation_view)
        // The web view reports to the navigation view, which sends button clicks back here through
        // its listener.
        webView.setListener(navigationView)
        navigationView.listener = this
        // The ad setup runs in the fragment's lifecycle scope.
        lifecycleScope.launch {
            webView.setupAds(extraUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    override fun onHardBackPressed(): Boolean {
        // When the fragment is not attached, webView may not be set yet, so returning false lets
        // the caller handle back.
        if (!isAdded) {
            return false
        }
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    override fun onHardBackButtonPressed(): Boolean = onHardBackPressed()

    override fun onSoftBackButtonPressed(): Boolean = onSoftBackPressed()

    override fun setSelected() {
        isSelected = true
        updateView()
    }

    private fun publishScreenViewEvent() {
        // Screen views are tracked only while the fragment is resumed.
        if (!isResumed) {
            return
        }
        sydatiaTracker.trackScreen_Sponsor()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // The web view is told on every result with this request code, whatever grantResults
        // contain.
        if (requestCode == Constants.Webview.CAMERA_AND_FILE_ACCESS_PERMISSION) {
            webView.onPermissionsGranted()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only file-chooser results with a waiting callback, cancelled ones too, go to the web
        // view. All other results take the default path.
        if (requestCode == SydatiaWebView.FILECHOOSER_REQUESTCODE &&
            webView.fileChooserArrayCallback != null
        ) {
            context?.let { WebViewUtil.handleActivityResult(requestCode, resultCode, intent, webView) }
            return
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * For example, a page shown and loaded, then hidden while offline, has needsReload false and a
     * GONE web view; back online, the visibility check turns needsReload true and the page
     * reloads.
     */
    private fun updateView() {
        context?.let { context ->
            if (hasNetworkConnectivity(context)) {
                // Reload when the page was hidden while offline.
                needsReload = if (!needsReload) {
                    webView.visibility != View.VISIBLE
                } else {
                    true
                }
                webView.visibility = View.VISIBLE
                infoText.visibility = View.GONE
                // While not selected, a pending reload is kept for when setSelected is called.
                if (isSelected && needsReload) {
                    loadUrl()
                    needsReload = false
                }
            } else {
                webView.visibility = View.GONE
                infoText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadUrl() {
        // The flag is set before each load.
        webView.overrideUrlParamsEnabled = true
        webView.loadUrlWithParams(extraUrl)
    }

    override fun onBackButtonClicked() {
        webView.goBack()
    }

    override fun onForwardButtonClicked() {
        webView.goForward()
    }

    override fun setVisible(visible: Boolean) {
        // Only becoming visible is tracked; hiding does nothing.
        if (visible) {
            publishScreenViewEvent()
        }
    }

    override fun onShareButtonClicked() {
        // Nothing is shared when no page is loaded or the activity is not an AppCompatActivity.
        webView.url?.let {
            val activity = activity
            if (activity is AppCompatActivity) {
                activity.share(it)
            }
        }
    }
}

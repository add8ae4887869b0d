/*
 * Shows a community web page inside a tab and swaps the web view for a connection notice while the
 * device is offline. The address comes from a debug override when the host is MainActivity,
 * otherwise from a string resource. It is read on attach, kept in the saved instance state, and
 * loaded only once the tab is selected and a reload is pending. The web view reports its
 * navigation state to the navigation view, whose back, forward and share buttons call back into
 * this fragment. File-chooser and permission results are passed on to the web view.
 */
package de.sydatia.eisprungkalender.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import de.sydatia.eisprungkalender.Constants
import de.sydatia.eisprungkalender.MainActivity
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaFragment
import de.sydatia.eisprungkalender.components.SydatiaWebView
import de.sydatia.eisprungkalender.extensions.hasNetworkConnectivity
import de.sydatia.eisprungkalender.extensions.share
import de.sydatia.eisprungkalender.features.debugdrawer.DebugUrlOverride
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarContentFragment
import de.sydatia.eisprungkalender.utils.WebViewUtil
import de.sydatia.eisprungkalender.view.WebViewNavigationView
import de.sydatia.eisprungkalender.view.WebViewNavigationViewListener

class FragmentPageCommunity : SydatiaFragment(), TabBarContentFragment, WebViewNavigationViewListener {

    private lateinit var webView: SydatiaWebView
    private lateinit var infoText: View
    private lateinit var navigationView: WebViewNavigationView

    /**
     * Holds the first inflated layout so that later onCreateView calls return the same view tree,
     * and with it the page already loaded in the web view.
     */
    private var cachedView: View? = null

    /**
     * Starts true so the first updateView after selection loads the page. After a load it stays
     * false until the web view is found hidden while connected.
     */
    private var needsReload: Boolean = true

    private var isSelected: Boolean = false

    /**
     * Address written to the saved state when the web view has no URL yet. It is set on attach and
     * overwritten on restore.
     */
    private var extraUrl = ""

    // Bundle key for the saved URL
    private val BUNDLE_KEY_URL = "bundle_url"

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // webView.url is null before any page has loaded, so the configured address is saved
        // instead.
        outState.putString(BUNDLE_KEY_URL, webView.url ?: extraUrl)
    }

    private fun restoreInstanceState(savedInstanceState: Bundle) {
        // A missing key keeps the current value.
        extraUrl = savedInstanceState.getString(BUNDLE_KEY_URL, extraUrl)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        extraUrl = urlToLoad
    }

    private val urlToLoad: String
        get() = if (activity is MainActivity) {
            // A null override falls back to the forum address resource.
            DebugUrlOverride.getOverrideUrl(activity as MainActivity) ?: resources.getString(R.string.url_forum)
        } else {
            resources.getString(R.string.url_forum)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflates only on the first call and does not attach to the container, because the
        // fragment manager adds the returned view itself.
        val cachedView: View? = this.cachedView ?: inflater.inflate(
            R.layout.fragment_page_community,
            container,
            false
        )

        this.cachedView = cachedView
        return cachedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView = view.findViewById(R.id.web_view)
        infoText = view.findViewById(R.id.connection_info)
        navigationView = view.findViewById(R.id.fragment_page_community_navigation_view)
        // The web view notifies the navigation view, and the navigation view forwards button
        // clicks to this fragment.
        webView.setListener(navigationView)
        navigationView.listener = this

        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    override fun setSelected() {
        // Nothing here sets this back to false, so once the tab is selected, every later
        // updateView may load the page.
        isSelected = true
        updateView()
    }

    override fun onHardBackPressed(): Boolean {
        // When the fragment is not added, returns false so the back press is handled elsewhere.
        if (!isAdded) return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onSoftBackButtonPressed(): Boolean {
        return onSoftBackPressed()
    }

    override fun onHardBackButtonPressed(): Boolean {
        return onHardBackPressed()
    }

    override fun setVisible(visible: Boolean) {
        // Only becoming visible triggers tracking, and publishScreenViewEvent also requires the
        // resumed state.
        if (visible) publishScreenViewEvent()
    }

    override fun onBackButtonClicked() {
        webView.goBack()
    }

    override fun onForwardButtonClicked() {
        webView.goForward()
    }

    override fun onShareButtonClicked() {
        // Nothing is shared before a page has loaded or when the host is not an AppCompatActivity.
        webView.url?.let {
            val activity = activity as? AppCompatActivity
            activity?.let { act -> share(act, it) }
        }
    }

    private fun publishScreenViewEvent() {
        if (!isResumed) return
        sydatiaTracker.trackScreen_Community()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        /*
         * If this was a request sent by the WebView to choose
         * a file from the device, handle the result here.
         */
        if (requestCode == SydatiaWebView.FILECHOOSER_REQUESTCODE) {
            @Suppress("DEPRECATION")
            if (webView.fileChooserArrayCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent)
                return
            }
            // When the fragment is detached, the result is dropped.
            if (context != null) WebViewUtil.handleActivityResult(requestCode, resultCode, intent, webView)
            return
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Only the camera and file access request is forwarded to the web view. Other request
        // codes are ignored.
        if (requestCode == Constants.Webview.CAMERA_AND_FILE_ACCESS_PERMISSION) webView.onPermissionsGranted()
    }

    /** Toggles between web view and error message */
    private fun updateView() {
        context?.let {
            val isConnected: Boolean = it.hasNetworkConnectivity()
            if (isConnected) {
                // Example: needsReload is false and the web view was GONE after going offline, so
                // this becomes true and the page reloads after reconnecting. If the web view was
                // already VISIBLE, no reload happens on resume.
                needsReload = if (needsReload) true else webView.visibility != View.VISIBLE
                webView.visibility = View.VISIBLE
                infoText.visibility = View.GONE
                // Only the selected tab loads, so hidden tabs make no network request.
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
        // Reads the address again on each load so that a changed debug override takes effect.
        extraUrl = urlToLoad
        webView.overrideUrlParamsEnabled = true
        webView.loadUrlWithParams(extraUrl)
    }
}

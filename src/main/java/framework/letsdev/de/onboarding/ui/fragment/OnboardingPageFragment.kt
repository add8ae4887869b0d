/*
 * Shows one onboarding page by reading an HTML file and rendering it in a web view, with relative
 * links resolved against an assets folder. The HTML path and base path come from the arguments
 * bundle filled by newInstance; onCreateView reads them, loads the page, and attaches a web view
 * client. Deep links clicked in the page reach onDeepLinkTriggered through that client and are
 * passed on to the listener set by setListener.
 */
package framework.letsdev.de.onboarding.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

import framework.letsdev.de.onboarding.R
import framework.letsdev.de.onboarding.networking.OnboardingWebViewClient
import framework.letsdev.de.onboarding.networking.OnboardingWebViewClientListener
import framework.letsdev.de.onboarding.util.loadHtmlFile

/**
 * An onboarding page fragment which is a simple fragment which can be implemented as many times as you
 * have made HTML files for the compiled onboarding.
 *
 * It loads an HTML file and renders it with a base URL inside the app's assets.
 *
 * Use [OnboardingFragment] in order to let the SDK do that.
 */
internal class OnboardingPageFragment : Fragment(), OnboardingWebViewClientListener {

    /**
     * Set by the pager adapter after creation; while null, deep links from this page are dropped.
     */
    private var onboardingPageFragmentListener: OnboardingPageFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_page, container, false)

        setupWebView(view)

        return view
    }

    fun setListener(onboardingPageFragmentListener: OnboardingPageFragmentListener) {
        this.onboardingPageFragmentListener = onboardingPageFragmentListener
    }

    private fun setupWebView(rootView: View) {
        val htmlPath = arguments?.getString(htmlPathKey)
        val baseUrlString = arguments?.getString(baseUrlStringKey)
        // Without arguments from newInstance both values are null; the page then stays blank but
        // still gets its client.
        if(htmlPath != null && baseUrlString != null) {
            loadHtml(rootView, htmlPath, baseUrlString)
        } else {
            Log.w(this.javaClass.name, "Cannot setup web view since either htmlPath or baseUrlString is null!")
        }

        rootView.findViewById<WebView>(R.id.fragment_onboarding_page_web_view).webViewClient = OnboardingWebViewClient(this)
    }

    private fun loadHtml(rootView: View, htmlPath: String, baseUrlString: String) {
        // An empty path or base, as the adapter passes for missing config values, skips loading.
        if(htmlPath.isNotEmpty() && baseUrlString.isNotEmpty()) {
            this.context?.let {
                val htmlString = loadHtmlFile(htmlPath, it)
                val baseUrl = "file:///android_asset/$baseUrlString"
                rootView.findViewById<WebView>(R.id.fragment_onboarding_page_web_view).loadDataWithBaseURL(baseUrl, htmlString, MIME_TYPE, null, null)
            } ?: Log.w(this.javaClass.name, "Cannot load html string since context is null!")
        } else {
            Log.w(this.javaClass.name, "Cannpt load html since either htmlPath or baseUrlString is empty!")
        }
    }

    override fun onDeepLinkTriggered(deepLinkAction: String) {
        onboardingPageFragmentListener?.onDeepLinkTriggered(deepLinkAction)
    }

    companion object {

        private const val MIME_TYPE = "text/html"
        private const val htmlPathKey = "html-string-key"
        private const val baseUrlStringKey = "base-url-string-key"

        /**
         * Stores both values as arguments rather than fields, so they are read back in
         * onCreateView.
         */
        fun newInstance(htmlPath: String, baseUrlString: String): OnboardingPageFragment {
            val fragment = OnboardingPageFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putString(htmlPathKey, htmlPath)
            fragment.arguments?.putString(baseUrlStringKey, baseUrlString)
            return fragment
        }
    }

}

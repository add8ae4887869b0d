/*
 * Shows one onboarding page by reading an HTML asset and loading it into a WebView, then passes
 * deep-link actions from that WebView on to a listener. newInstance stores the asset path and a
 * base-path segment in the arguments. onCreateView inflates the binding, and setupWebView reads
 * those arguments, hands them to loadHtml and installs an OnboardingWebViewClient that calls back
 * onDeepLinkTriggered. setListener must run before a deep link fires, or the action is dropped.
 */
package de.sydatia.eisprungkalender.onboarding.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.sydatia.eisprungkalender.databinding.FragmentOnboardingPageBinding
import de.sydatia.eisprungkalender.onboarding.networking.OnboardingWebViewClient
import de.sydatia.eisprungkalender.onboarding.networking.OnboardingWebViewClientListener
import de.sydatia.eisprungkalender.onboarding.util.loadHtmlFile

class OnboardingPageFragment : Fragment(), OnboardingWebViewClientListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment holds no view
     * hierarchy while its view is gone.
     */
    private var binding: FragmentOnboardingPageBinding? = null
    private var onboardingPageFragmentListener: OnboardingPageFragmentListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnboardingPageBinding.inflate(inflater, container, false)
        setupWebView(binding!!)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setupWebView(view: FragmentOnboardingPageBinding) {
        val htmlPath = arguments?.getString(htmlPathKey)
        val baseUrlString = arguments?.getString(baseUrlStringKey)
        if (htmlPath != null && baseUrlString != null) {
            loadHtml(view, htmlPath, baseUrlString)
        } else {
            Log.w(
                this::class.java.name,
                "Cannot setup web view since either htmlPath or baseUrlString is null!"
            )
        }
        // Installed even when the arguments were missing and nothing was loaded.
        view.fragmentOnboardingPageWebView.webViewClient = OnboardingWebViewClient(this)
    }

    private fun loadHtml(
        view: FragmentOnboardingPageBinding,
        htmlPath: String,
        baseUrlString: String
    ) {
        // Null was already ruled out by setupWebView, so only empty strings are caught here.
        if (htmlPath.isEmpty() || baseUrlString.isEmpty()) {
            Log.w(
                this::class.java.name,
                "Cannpt load html since either htmlPath or baseUrlString is empty!"
            )
            return
        }
        // loadHtmlFile adds ".html" when the path lacks it and returns null if the asset cannot be
        // read. The context is null when the fragment is detached.
        val htmlString = context?.let { loadHtmlFile(htmlPath, it) }
        if (htmlString != null) {
            val baseUrl = "$BASE_URL_START/$baseUrlString"
            view.fragmentOnboardingPageWebView.loadDataWithBaseURL(
                baseUrl,
                htmlString,
                MIME_TYPE,
                null,
                null
            )
        } else {
            Log.w(
                this::class.java.name,
                "Cannot load html string since either context is null or html file could not be loaded!"
            )
        }
    }

    /**
     * Called by OnboardingWebViewClient; the action is passed on unchanged.
     */
    override fun onDeepLinkTriggered(deepLinkAction: String) {
        onboardingPageFragmentListener?.onDeepLinkTriggered(deepLinkAction)
    }

    fun setListener(onboardingPageFragmentListener: OnboardingPageFragmentListener) {
        this.onboardingPageFragmentListener = onboardingPageFragmentListener
    }

    companion object {
        private const val baseUrlStringKey = "base-url-string-key"
        private const val htmlPathKey = "html-string-key"
        private const val BASE_URL_START = "file:///android_asset"
        private const val MIME_TYPE = "text/html"

        /**
         * The values go into the arguments Bundle rather than constructor parameters because
         * arguments survive the system re-creating the fragment.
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

package framework.letsdev.de.onboarding.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.google.gson.GsonBuilder
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

import framework.letsdev.de.onboarding.R
import framework.letsdev.de.onboarding.model.OnboardingConfig
import framework.letsdev.de.onboarding.model.OnboardingPagerAdapter
import framework.letsdev.de.onboarding.model.OnboardingPagerAdapterListener
import framework.letsdev.de.onboarding.util.loadJsonFile

/**
 * An onboarding fragment which implements [OnboardingPagerAdapterListener] for forwarding when a deep link
 * was received in order to be able to handle those deep links in the activities onboarding flow.
 *
 * Create a new instance via the static method [newInstance]. The name of a JSON config file has to be provided,
 * which has to look like the JSON structure described by [OnboardingConfig].
 * With that config JSON it is possible to define, on which HTML files this onboarding should be built on.
 */
class OnboardingFragment : Fragment(), OnboardingPagerAdapterListener, OnPageChangeListener {
    /**
     * Optional; with no listener set, close, swipe and deep link events are dropped.
     */
    private var listener: OnboardingFragmentListener? = null
    private lateinit var onboardingPagerAdapter: OnboardingPagerAdapter

    /**
     * Both stay null until setPageIndicatorColor is called; null keeps the indicator's own colour.
     */
    private var selectedColor: Int? = null
    private var unselectedColor: Int? = null
    private var previousPage: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_onboarding, container, false)
        val configFileName: String? = arguments?.getString(configFileNameKey)

        // Without a config name no adapter is created and the pager stays empty.
        if(configFileName != null) {
            setupAdapter(configFileName, rootView)
        } else {
            Log.e(this.javaClass.name, "Cannot setup onboarding since config file url was not found!")
        }
        addCloseAction(rootView)
        // Runs after setupAdapter, so the pager already has its adapter when the indicator is
        // attached.
        setupPageIndicator(rootView)
        return rootView
    }

    fun setListener(onboardingFragmentListener: OnboardingFragmentListener) {
        this.listener = onboardingFragmentListener
    }

    /**
     * Call this before the view is created, because the colours are only applied in
     * setupPageIndicator.
     */
    fun setPageIndicatorColor(selectedColor: Int, unselectedColor: Int) {
        this.selectedColor = selectedColor
        this.unselectedColor = unselectedColor
    }

    private fun setupAdapter(configFileName: String, rootView:View) {
        // The pages live in the child manager, so they leave with this fragment.
        this.childFragmentManager.let {
            val onboardingConfig = getOnboardingConfig(configFileName)
            if(onboardingConfig != null) {
                this.onboardingPagerAdapter = OnboardingPagerAdapter(onboardingConfig, it, this)
                rootView.findViewById<ViewPager>(R.id.fragment_onboarding_view_pager)?.adapter = this.onboardingPagerAdapter
                rootView.findViewById<ViewPager>(R.id.fragment_onboarding_view_pager)?.addOnPageChangeListener(this)
            }
        }
    }

    private fun setupPageIndicator(rootView: View) {
        val pageIndicator = rootView.findViewById<WormDotsIndicator>(R.id.fragment_onboarding_page_indicator)
        // The indicator throws on a pager without an adapter, so it is left unbound then.
        if (pageIndicator != null && rootView.findViewById<ViewPager>(R.id.fragment_onboarding_view_pager)?.adapter != null) {
            pageIndicator.setViewPager(rootView.findViewById<ViewPager>(R.id.fragment_onboarding_view_pager))

            selectedColor?.let { pageIndicator.setDotIndicatorColor(it) }
            unselectedColor?.let { pageIndicator.setStrokeDotsIndicatorColor(it) }
        }
    }

    private fun getOnboardingConfig(configFileName: String): OnboardingConfig? {
        this.context?.let {
            // A missing file, or a null context, gives null and leaves the pager without an
            // adapter.
            val configFile = loadJsonFile(configFileName, it)
            if (configFile != null) {
                val gson = GsonBuilder().create()
                // Keys missing from the JSON leave the matching fields null.
                return gson.fromJson(configFile, OnboardingConfig::class.java)
            }
        } ?: Log.d(this.javaClass.name, "Cannot find onboarding config since Context is null!")
        return null
    }

    private fun addCloseAction(rootView: View) {
        rootView.findViewById<ImageButton>(R.id.fragment_onboarding_close_button).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                Log.i(this@OnboardingFragment.javaClass.name, "Close button clicked!")
                // Reported only when a page name can be resolved, which needs the view to exist.
                getCurrentPageName()?.let {
                    listener?.onCloseButtonClicked(it)
                }
            }
        })
    }

    override fun onDeepLinkTriggered(deepLinkAction: String) {
        getCurrentPageName()?.let{
            listener?.onDeepLinkTriggered(deepLinkAction, it)
        }
    }

    private fun getCurrentPageName(): String? {
        // Null before onCreateView and after the view is destroyed; "unknown" when no config
        // loaded, as for a page without a name.
        return view?.findViewById<ViewPager>(R.id.fragment_onboarding_view_pager)?.let {
            if (::onboardingPagerAdapter.isInitialized) onboardingPagerAdapter.getPageName(it.currentItem) else "unknown"
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

        // Reports the page being left: a swipe from page 0 to page 1 reports page 0's name.
        listener?.onPageSwiped(onboardingPagerAdapter.getPageName(previousPage))

        // Starts at 0, matching the pager's first item.
        previousPage = position
    }

    companion object {

        private const val configFileNameKey = "config-file-name"

        /**
         * The name is stored in arguments so it survives fragment recreation.
         */
        fun newInstance(configFileName: String): OnboardingFragment {
            val fragment = OnboardingFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putString(configFileNameKey, configFileName)
            return fragment
        }
    }

}

package de.sydatia.eisprungkalender.onboarding.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import de.sydatia.eisprungkalender.databinding.FragmentOnboardingBinding
import de.sydatia.eisprungkalender.onboarding.model.OnboardingConfig
import de.sydatia.eisprungkalender.onboarding.model.OnboardingPagerAdapter
import de.sydatia.eisprungkalender.onboarding.model.OnboardingPagerAdapterListener
import de.sydatia.eisprungkalender.onboarding.util.GsonConverter
import de.sydatia.eisprungkalender.onboarding.util.loadJsonFile

class OnboardingFragment : Fragment(), OnboardingPagerAdapterListener, ViewPager.OnPageChangeListener {

  private var listener: OnboardingFragmentListener? = null
  private lateinit var onboardingPagerAdapter: OnboardingPagerAdapter
  /**
   * Both stay null until setPageIndicatorColor; they are read only in onCreateView, so set them
   * before the view is created.
   */
  private var selectedColor: Int? = null
  private var unselectedColor: Int? = null
  private var binding: FragmentOnboardingBinding? = null
  /**
   * Starts at the first page, so the first swipe reports the first page's name.
   */
  private var previousPage = 0

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = FragmentOnboardingBinding.inflate(inflater, container, false)
    binding = view

    // Without a config file name no adapter is set and the pager stays empty.
    arguments?.getString(configFileNameKey)?.let {
      setupAdapter(it, view)
    } ?: run {
      Log.e(javaClass.name, "Cannot setup onboarding since config file url was not found!")
    }
    // Runs after setupAdapter so the indicator is bound to a pager that already has its adapter.
    addCloseAction(view)
    setupPageIndicator(view)

    return view.root
  }

  /**
   * Assigns respective colors for selected and unselected page indicator dots.
   */
  fun setPageIndicatorColor(selectedColor: Int, unselectedColor: Int) {
    this.selectedColor = selectedColor
    this.unselectedColor = unselectedColor
  }

  /**
   * Setup viewpager adapter.
   */
  private fun setupAdapter(configFileName: String, view: FragmentOnboardingBinding) {
    // If the config cannot be loaded, the pager gets no adapter. The pages live in the child
    // manager, so they leave with this fragment.
    childFragmentManager.let { fragmentManager ->
      getOnboardingConfig(configFileName)?.let {
        onboardingPagerAdapter = OnboardingPagerAdapter(
          it,
          fragmentManager,
          this
        )

        view.fragmentOnboardingViewPager.adapter = onboardingPagerAdapter
        // Page changes reach onPageSelected, which reports swipes.
        view.fragmentOnboardingViewPager.addOnPageChangeListener(this)
      }
    }
  }

  /**
   * Setup page indicator dots.
   */
  private fun setupPageIndicator(view: FragmentOnboardingBinding) {
    // The indicator throws on a pager without an adapter, so it is left unbound then.
    view.fragmentOnboardingPageIndicator.takeIf { view.fragmentOnboardingViewPager.adapter != null }?.run {
      setViewPager(view.fragmentOnboardingViewPager)
      selectedColor?.let { setDotIndicatorColor(it) }
      unselectedColor?.let { setStrokeDotsIndicatorColor(it) }
    }
  }

  /**
   * Retrieve config file and GSON convert.
   */
  private fun getOnboardingConfig(configFileName: String): OnboardingConfig? {
    val context = context
    if (context != null) {
      // A null JSON string makes this return null.
      loadJsonFile(configFileName, context)?.let { jsonString ->
        return GsonConverter().convertJson(jsonString)
      }
    } else {
      Log.d(javaClass.name, "Cannot find onboarding config since Context is null!")
    }
    return null
  }

  /**
   * Handle close button action.
   */
  private fun addCloseAction(view: FragmentOnboardingBinding) {
    view.fragmentOnboardingCloseButton.setOnClickListener {
      Log.i(javaClass.name, "Close button clicked!")
      // Nothing is reported when no page name can be determined.
      val currentPageName = getCurrentPageName()
      currentPageName?.let {
        listener?.onCloseButtonClicked(it)
      }
    }
  }

  /**
   * Called whenever an onboarding deep link event has been triggered.
   */
  override fun onDeepLinkTriggered(deepLinkAction: String) {
    val currentPageName = getCurrentPageName()
    currentPageName?.let {
      listener?.onDeepLinkTriggered(deepLinkAction, it)
    }
  }

  /**
   * Null while binding is null; reads the pager's current index, so it only works while the view
   * exists. "unknown" when no config loaded, as for a page without a name.
   */
  private fun getCurrentPageName() =
    binding?.fragmentOnboardingViewPager?.currentItem?.let {
      if (::onboardingPagerAdapter.isInitialized) onboardingPagerAdapter.getPageName(it) else "unknown"
    }

  /**
   * Report the page that was swiped away from and remember the newly selected one.
   */
  override fun onPageSelected(position: Int) {
    // Reports the page left, not the new one: moving from page 0 to page 1 reports page 0's name.
    listener?.onPageSwiped(onboardingPagerAdapter.getPageName(previousPage))
    previousPage = position
  }

  /**
   * Required by OnPageChangeListener; scroll events are not used.
   */
  override fun onPageScrollStateChanged(state: Int) {
  }

  override fun onPageScrolled(
    position: Int,
    positionOffset: Float,
    positionOffsetPixels: Int
  ) {
  }

  /**
   * With no listener set, close, swipe and deep-link events are dropped.
   */
  fun setListener(onboardingFragmentListener: OnboardingFragmentListener) {
    this.listener = onboardingFragmentListener
  }

  companion object {
    /**
     * Bundle key written by newInstance and read in onCreateView.
     */
    private const val configFileNameKey = "config-file-name"

    fun newInstance(configFileName: String): OnboardingFragment {
      val fragment = OnboardingFragment()
      // Kept in the arguments so the name survives when the system recreates the fragment.
      fragment.arguments = Bundle().also { it.putString(configFileNameKey, configFileName) }

      return fragment
    }
  }
}

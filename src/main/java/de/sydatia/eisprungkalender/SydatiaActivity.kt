/*
 * Base activity for the app's screens. It resolves shared services lazily from the application's
 * service container. For a few screens it loads the calendar through threadTask and then calls
 * onDataLoaded. In onCreate it sets up the ad library and an optional one-time interstitial, and
 * in onPostCreate it installs the toolbar as the action bar. A flag set around onBackPressed
 * separates the toolbar's up button (soft) from system back (hard), and subclasses can consume
 * either one. It also adds full-size overlays to the content frame and shows onboarding modally,
 * passing the fragment's callbacks to OnboardingManager.
 */
package de.sydatia.eisprungkalender

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.fenronia.extensions.threadTask
import com.google.firebase.analytics.FirebaseAnalytics
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.onboarding.ui.fragment.OnboardingFragmentListener
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.PreferencesService
import de.sydatia.eisprungkalender.services.ServiceContainer
import de.sydatia.eisprungkalender.services.TrackingService
import de.sydatia.eisprungkalender.utils.onboarding.OnboardingManager
import de.sydatia.eisprungkalender.utils.presenter.ModalViewPresenter
import io.ixvalor.androidads.AdaAds
import io.ixvalor.androidads.adslots.AdSlotManagerConfig
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig
import io.ixvalor.androidads.exceptions.NotInitialisedException

open class SydatiaActivity: AppCompatActivity(), OnboardingFragmentListener {
	/**
	 * The cast requires the application to be SydatiaApplication; the services below are looked up
	 * by name and cast, so a mismatched registration fails on first access.
	 */
	private val sydatiaServices: ServiceContainer by lazy {
		(this.application as SydatiaApplication).services
	}

	val sydatiaHelper: AppHelperService by lazy {
		this.sydatiaServices.get(AppHelperService.SERVICE_NAME) as AppHelperService
	}

	val sydatiaPreferences: PreferencesService by lazy {
		this.sydatiaHelper.preferences
	}

	val sydatiaCalendar: OvCalendar by lazy {
		this.sydatiaHelper.calendar
	}

	val sydatiaTracker: TrackingService by lazy {
		this.sydatiaServices.get(TrackingService.SERVICE_NAME) as TrackingService
	}

	/**
	 * The first read must happen after the layout is set, because lazy caches whatever
	 * findViewById returns, including null.
	 */
	private val toolbar: Toolbar? by lazy {
		this.findViewById<Toolbar>(R.id.toolbar)
	}

	private val toolbarTitle: TextView? by lazy {
		this.toolbar?.findViewById<TextView>(R.id.toolbar_title)
	}

	/**
	 * True from onCreate until onDestroy.
	 */
	var isCreated = false
	private var isStarted = false
	private var isActive = false
	/**
	 * True only while softBackPressed is running onBackPressed.
	 */
	private var isSoftBackPressed = false

	private lateinit var mainViewGroup: ViewGroup
	private var mFirebaseAnalytics: FirebaseAnalytics? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		this.isCreated = true

		// loadData runs before mainViewGroup is assigned, so an override must not call showOverlay
		// or removeOverlay there.
		this.loadData()
		this.mainViewGroup = this.findViewById(android.R.id.content)
		this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
		this.setupAdaAds()
	}

	open fun loadData() {
		// Only these four subclasses start the load, so onDataLoaded is called only for them
		// unless loadData is overridden.
		if (this is MainActivity || this is ArticleActivity || this is DayActivity || this is CalendarInfoActivity) {
			threadTask({
				// The order matters: the stored calendar is loaded, its cycles are calculated, and
				// then it is saved.
				this.sydatiaCalendar.loadIfNeeded()
				this.sydatiaCalendar.preCalculateCycles()
				this.sydatiaCalendar.saveIfNeeded()
			}, { _, _ ->
				this.onDataLoaded()
			})
		}
	}

	open fun onDataLoaded() {

	}

	override fun onStart() {
		super.onStart()
		this.isStarted = true
	}

	override fun onResume() {
		super.onResume()
		this.isActive = true
	}

	override fun onPause() {
		super.onPause()
		this.isActive = false
	}

	override fun onStop() {
		super.onStop()
		this.isStarted = false
	}

	override fun onDestroy() {
		super.onDestroy()
		this.isCreated = false
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)

		// This runs after the subclass's onCreate has set its content view, so the lazy toolbar
		// lookup can find R.id.toolbar.
		this.setupActionBar()
	}

	open fun showOverlay(view: View) {
		// A view that already has a parent is left alone, so calling this twice adds the view only
		// once.
		if (view.parent == null) {
			// New layout params are set before their fields are changed, because a detached view
			// may have none; MATCH_PARENT in both directions makes the overlay fill the content
			// frame.
			view.layoutParams = ViewGroup.LayoutParams(0, 0)
			view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
			view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
			view.bringToFront()
			view.requestLayout()

			// Added as the last child, so the overlay draws above the existing content.
			this.mainViewGroup.addView(view)
		}
	}

	open fun removeOverlay(view: View) {
		if (view.parent != null) {
			this.mainViewGroup.removeView(view)
		}
	}

	private fun setupActionBar() {
		this.toolbar?.also {
			this.setSupportActionBar(it)

			// StartActivity gets no up arrow; every other screen shows one.
			if ((this is StartActivity) == false) {
				this.supportActionBar?.setDisplayShowHomeEnabled(true)
				this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
			}

			// The built-in title is hidden and titles go to the toolbar's custom TextView through
			// onTitleChanged.
			this.supportActionBar?.setDisplayShowCustomEnabled(true)
			this.supportActionBar?.setDisplayShowTitleEnabled(false)
		}
	}

	override fun onTitleChanged(title: CharSequence, color: Int) {
		super.onTitleChanged(title, color)
		// Stays a no-op when the toolbar or its toolbar_title view is missing.
		this.toolbarTitle?.text = title
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The up arrow is treated as a soft back press and is always reported as handled.
		if (item.itemId == android.R.id.home) {
			this.softBackPressed()
			return true
		}
		else {
			return super.onOptionsItemSelected(item)
		}
	}

	private fun setupAdaAds() {
		val adUnitId = this.getString(R.string.sponsor_ad_unit_id)
		val config = AdSlotManagerConfig(this, adUnitId)

		// Setup runs before handleInterstitial, which creates a slot and declares
		// NotInitialisedException.
		AdaAds.adsInterface.setup(config)
		this.handleInterstitial()
	}

	@Throws(NotInitialisedException::class)
	private fun handleInterstitial() {
		// The extra is reset to false first, so later reads of this activity's intent no longer
		// request the interstitial.
		if(this.intent?.getBooleanExtra(EXTRA_HANDLE_INTERSTITIAL, false) == true) {
			this.intent?.putExtra(EXTRA_HANDLE_INTERSTITIAL, false)
			val config = InterstitialConfig(false)

			AdaAds.adsInterface.createInterstitialAdSlot(this, config, true)
		}
	}

	private fun softBackPressed() {
		// The flag tells onBackPressed where the press came from; it is cleared again afterwards.
		this.isSoftBackPressed = true
		this.onBackPressed()
		this.isSoftBackPressed = false
	}

	@Deprecated("Deprecated in Java")
	override fun onBackPressed() {
		// Example: tapping the up arrow sets the flag, so onSoftBackPressed is asked first; if it
		// returns false, the default back behaviour runs. The system back key leaves the flag
		// false and asks onHardBackPressed instead.
		if (this.isSoftBackPressed) {
			if (this.onSoftBackPressed() == false) {
				super.onBackPressed()
			}
		}
		else {
			if (this.onHardBackPressed() == false) {
				super.onBackPressed()
			}
		}
		this.isSoftBackPressed = false
	}

	/**
	 * Return true to consume the press and skip the default back behaviour.
	 */
	protected open fun onSoftBackPressed() : Boolean {
		return false
	}

	protected open fun onHardBackPressed() : Boolean {
		return false
	}

	/**
	 * A subclass returns the id of the view that holds onboarding; null turns onboarding off.
	 */
	open val onboardingContainerId: Int?
		get() = null

	open fun showOnboarding() {
		this.onboardingContainerId?.let { onboardingContainerId ->
			if (OnboardingManager.shouldShowOnboarding()) {
				val onboardingFragment = OnboardingManager.createOnboardingFragment(this)
				onboardingFragment.setListener(this)
				// Onboarding is marked as shown before it is presented, so a later call does not
				// show it again.
				OnboardingManager.setOnboardingShown()

				ModalViewPresenter.presentFragmentModally(onboardingContainerId, onboardingFragment, this, false, true)
			}
		}
	}

	override fun onCloseButtonClicked(page: String) {
		OnboardingManager.handleCloseAction(page, this)
	}

	override fun onDeepLinkTriggered(deepLinkAction: String, page: String) {
		OnboardingManager.handleOnboardingAction(page, this)
	}

	override fun onPageSwiped(page: String) {
		OnboardingManager.handleSwipedPage(page, this)
	}

	companion object {
		/**
		 * handleInterstitial reads this intent extra and resets it to false.
		 */
		const val EXTRA_HANDLE_INTERSTITIAL = "handle_interstitial"
	}
}

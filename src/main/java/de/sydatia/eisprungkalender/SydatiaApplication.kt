/*
 * Application that registers the app's services by name, starts consent handling, Firebase, time
 * zone data and Picasso, and tracks the activity lifecycle. Counters of started and resumed
 * activities, with StartActivity excluded, and a flag noting whether the last stop was a
 * configuration change are used to detect the app coming back to the foreground. At that point an
 * app rating prompt is dismissed and may be shown again. The companion instance is set at
 * construction so fragments can reach the services without a context.
 */
package de.sydatia.eisprungkalender

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDex
import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import de.sydatia.eisprungkalender.fragments.DefaultImageDialogFragmentListener
import de.sydatia.eisprungkalender.services.AdjustService
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.GAService
import de.sydatia.eisprungkalender.services.PreferencesService
import de.sydatia.eisprungkalender.services.ServiceApplication
import de.sydatia.eisprungkalender.services.StorageService
import de.sydatia.eisprungkalender.services.TrackingService
import de.sydatia.eisprungkalender.utils.AppRatingUtil
import de.sydatia.eisprungkalender.utils.SydatiaSharedPreferences
import pelrerex.manager.PelrerexManagerFactory
import pelrerex.shared_preferences.PelrerexSharedPreferences
import pelrerex.util.PelrerexUtil
import io.ixvalor.androidads.AdaAds

@Suppress("MemberVisibilityCanPrivate")
class SydatiaApplication : ServiceApplication(), Application.ActivityLifecycleCallbacks {

	//region Properties
	private var startedActivitiesCount = 0
	/**
	 * Started counts activities between onStart and onStop, resumed counts those between onResume
	 * and onPause; StartActivity is excluded from both.
	 */
	private var resumedActivitiesCount = 0
	/**
	 * Written on each stop and read by the next resume's foreground check.
	 */
	private var lastStopChangedConfiguration = false
	//endregion

	//region Services
	override fun createServices() {
		// Each SERVICE_NAME is the key activities and fragments use to look up a service and cast
		// it.
		this.services.add(GAService.SERVICE_NAME, GAService(this.services, "UA-00000000-0"))
		this.services.add(TrackingService.SERVICE_NAME, TrackingService(this.services))
		this.services.add(PreferencesService.SERVICE_NAME, PreferencesService(this.services))
		this.services.add(AppHelperService.SERVICE_NAME, AppHelperService(this.services))
		this.services.add(StorageService.SERVICE_NAME, StorageService(this.services))
		this.services.add(AdjustService.SERVICE_NAME, AdjustService(this.services, "000000000000"))
	}
	//endregion

	//region Lifecycle
	override fun onCreate() {
		// Runs before super.onCreate, so the consent-based ad status reaches AdaAds before the
		// superclass's startup.
		this.pelrerexSetup()

		super.onCreate()

		SydatiaSharedPreferences.initSharedPreferences(this)
		FirebaseApp.initializeApp(this)

		AndroidThreeTen.init(this)

		val builder = Picasso.Builder(this)
			.downloader(OkHttp3Downloader(this, Int.MAX_VALUE.toLong()))
		val picasso: Picasso = builder.build()
		// Picasso accepts a singleton only before its default instance exists, so this happens
		// here at startup.
		Picasso.setSingletonInstance(picasso)

		// Registered last, so the counters start with the first activity.
		this.registerActivityLifecycleCallbacks(this)
	}

	override fun attachBaseContext(base: Context?) {
		super.attachBaseContext(base)

		// MultiDex is installed here, before onCreate, so classes in secondary dex files can be
		// loaded during startup.
		MultiDex.install(this)
	}
	//endregion

	//region PELREREX (GDPR)
	private fun pelrerexSetup() {
		PelrerexSharedPreferences.initSharedPreferences(this)

		val pelrerexManager = PelrerexManagerFactory.createPelrerexManager(this)
		// Both URLs get a tracking parameter that reflects the consent at startup.
		pelrerexManager.setDataPrivacyUrlString(PelrerexUtil.appendTrackingParamToString(this.getString(R.string.url_data_protection), pelrerexManager.userHasAllowedTracking()))
		pelrerexManager.setImprintUrlString(PelrerexUtil.appendTrackingParamToString(this.getString(R.string.url_imprint), pelrerexManager.userHasAllowedTracking()))
		pelrerexManager.fetchDataPrivacyHtml()
		pelrerexManager.fetchImprintHtml()
		// Ads are non-personalised exactly when tracking is not allowed.
		AdaAds.adsInterface.setNonPersonalizedAdsStatus(pelrerexManager.userHasAllowedTracking().not(), false)
	}
	//endregion

	//region Lifecycle tracking
	override fun onActivityPaused(activity: Activity) {
		if (activity !is StartActivity) {
			this.resumedActivitiesCount--
		}
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
	}

	override fun onActivityResumed(activity: Activity) {
		if (activity !is StartActivity) {
			this.resumedActivitiesCount += 1

			// Example: returning from background, A starts (0→1) and resumes (0→1), so this fires.
			// Going from A to B, A pauses (1→0), then B starts (1→2) and resumes (0→1); started is
			// 2, so it does not fire. A rotation stops A while it changes configuration, so the new
			// A does not fire either.
			if (this.resumedActivitiesCount == 1 && this.startedActivitiesCount == 1 && !this.lastStopChangedConfiguration) {
				this.appEnteredForeground(activity)
			}
		}
	}

	override fun onActivityStarted(activity: Activity) {
		if (activity !is StartActivity) {
			this.startedActivitiesCount += 1
		}
	}

	override fun onActivityDestroyed(activity: Activity) {
	}

	override fun onActivityStopped(activity: Activity) {
		if (activity !is StartActivity) {
			// Recording the configuration change here keeps a rotation's recreated activity from
			// counting as a return to the foreground.
			this.startedActivitiesCount--
			this.lastStopChangedConfiguration = activity.isChangingConfigurations
		}
	}

	override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
	}

	private fun appEnteredForeground(activeActivity: Activity) {
		// Only an AppCompatActivity has a supportFragmentManager; for any other activity the
		// rating step is skipped.
		val fragmentManager = (activeActivity as? AppCompatActivity)?.supportFragmentManager
		fragmentManager?.let {
			// Any open rating prompt is dismissed before deciding whether to show it again.
			AppRatingUtil.dismissAppRatingIfNeeded(fragmentManager)
			if (AppRatingUtil.shouldShowAppRating(this)) {
				AppRatingUtil.showAppRating(fragmentManager, DefaultImageDialogFragmentListener())
			}
		}
	}
	//endregion

	companion object {
		//region Shortcuts
		private var _instance: SydatiaApplication? = null

		/**
		 * Throws if read before the init block has run; after the first read the value is cached.
		 */
		val instance : SydatiaApplication by lazy {
			_instance!!
		}
		//endregion
	}

	//region Initialization
	init {
		// Runs when the system constructs the Application, before onCreate, so instance is
		// available early.
		_instance = this
	}
	//endregion
}

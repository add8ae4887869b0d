/*
 * Base fragment that reaches services through SydatiaApplication.instance and exposes soft and
 * hard back-press hooks like the activity's. It sets wasShown on resume and offers a helper that
 * fills a placeholder with a banner ad.
 */
package de.sydatia.eisprungkalender

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.ServiceContainer
import de.sydatia.eisprungkalender.services.TrackingService
import io.ixvalor.androidads.AdaAds
import io.ixvalor.androidads.adslots.AdSizeGroup
import io.ixvalor.androidads.adslots.AdSlotConfig

@Suppress("MemberVisibilityCanPrivate", "MemberVisibilityCanBePrivate")
open class SydatiaFragment : Fragment() {
	/**
	 * Set on every resume and never cleared here.
	 */
	protected var wasShown: Boolean = false

	val sydatiaServices: ServiceContainer by lazy {
		SydatiaApplication.instance.services
	}

	val sydatiaTracker: TrackingService by lazy {
		this.sydatiaServices.get(TrackingService.SERVICE_NAME) as TrackingService
	}

	val sydatiaHelper: AppHelperService by lazy {
		this.sydatiaServices.get(AppHelperService.SERVICE_NAME) as AppHelperService
	}

	val sydatiaCalendar: OvCalendar by lazy {
		this.sydatiaHelper.calendar
	}

	open fun onSelected() {
	}

	override fun onResume() {
		super.onResume()

		this.wasShown = true
	}

	/**
	 * Return true to consume the press; returns false by default.
	 */
	open fun onSoftBackPressed() : Boolean {
		return false
	}

	open fun onHardBackPressed() : Boolean {
		return false
	}

	protected fun loadBanner(view: ViewGroup) {
		val context = this.context ?: return
		// Returns quietly if the fragment has no context or the view has no ems_placeholder.
		val slot = view.findViewById<ViewGroup>(R.id.ems_placeholder) ?: return

		val config = AdSlotConfig(1, false)
		config.adUnit = context.getString(R.string.sponsor_ad_unit_id)
		// Outstream sizes are excluded from the banner slot.
		config.excludeAdSizes(arrayOf(AdSizeGroup.OUTSTREAM))

		val ad = AdaAds.adsInterface.createBannerAdSlot(this.requireContext(), config)

		// Existing children are removed first, so repeated calls leave exactly one banner.
		slot.removeAllViews()
		slot.addView(ad)
	}
}

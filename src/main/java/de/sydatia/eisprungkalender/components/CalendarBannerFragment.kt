/*
 * Shows the calendar banner from the settings as an image that opens the banner link in a
 * WebViewActivity when tapped. If the banner is switched off or has no image URL, the fragment's
 * whole view is hidden.
 */
package de.sydatia.eisprungkalender.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaFragment
import de.sydatia.eisprungkalender.WebViewActivity
import de.sydatia.eisprungkalender.extensions.loadImage

class CalendarBannerFragment : SydatiaFragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_calendar_banner, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val image = view.findViewById<ImageView>(R.id.image)

		val banner = sydatiaHelper.settings.calendar.banner
		if (!banner.show || banner.img_url.isBlank()) {
			// GONE rather than INVISIBLE, so the hidden banner takes no space in the layout.
			view.visibility = View.GONE
		} else {
			view.visibility = View.VISIBLE
			view.isClickable = true

			// Inside apply, this is the Context, which both the intent and loadImage need; with no
			// context, neither the click listener nor the image is set up.
			context?.apply {
				view.setOnClickListener {
					startActivity(WebViewActivity.buildIntent(this, "", banner.link))
				}

				loadImage(banner.img_url, image)
			}
		}

		super.onViewCreated(view, savedInstanceState)
	}
}

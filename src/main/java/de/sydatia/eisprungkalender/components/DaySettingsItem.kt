/*
 * A list row, inflated from day_section_list_item, with an options area that can be opened and
 * closed. The open state is read directly from that container's visibility, so there is no
 * separate flag that could fall out of step with what is shown.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import de.sydatia.eisprungkalender.R

class DaySettingsItem(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
	val image by lazy { findViewById<ImageView>(R.id.image) }
	val image2 by lazy { findViewById<ImageView>(R.id.image2) }
	val text by lazy { findViewById<TextView>(R.id.text) }
	val itemContainer by lazy { findViewById<LinearLayout>(R.id.item_container) }
	val optionsContainer by lazy { findViewById<ViewGroup>(R.id.options_container) }

	init {
		LayoutInflater.from(context).inflate(R.layout.day_section_list_item, this, true)
	}

	/**
	 * Flips between the two states based on the current visibility.
	 */
	fun toggleOptions() {
		if (isOpen()) hideOptions()
		else showOptions()
	}

	fun showOptions() {
		optionsContainer.visibility = View.VISIBLE
	}

	fun hideOptions() {
		// GONE, so the row collapses to its item part instead of keeping empty space.
		optionsContainer.visibility = View.GONE
	}

	/**
	 * Any visibility other than VISIBLE, including INVISIBLE, counts as closed.
	 */
	fun isOpen(): Boolean {
		return optionsContainer.visibility == View.VISIBLE
	}
}

/*
 * A tip card inflated from day_tip, with a title, text and an optional button. The button starts
 * hidden and appears once initButton gives it a label and a click callback.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import de.sydatia.eisprungkalender.R

class DayTip(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
	val title by lazy { findViewById<TextView>(R.id.title) }
	val text by lazy { findViewById<TextView>(R.id.text) }
	val button by lazy { findViewById<LinearLayout>(R.id.button) }
	val buttonText by lazy { findViewById<TextView>(R.id.button_text) }

	init {
		LayoutInflater.from(context).inflate(R.layout.day_tip, this, true)
		// Hidden from the start, so tips without an action show no empty button.
		hideButton()
	}

	fun hideButton() {
		button.visibility = View.GONE
	}

	fun initButton(text: String, callback: () -> Unit) {
		button.visibility = View.VISIBLE
		buttonText.text = text
		// Replaces any earlier listener, so a later call swaps the callback; hideButton only hides
		// the button and keeps the listener.
		button.setOnClickListener { callback() }
	}
}

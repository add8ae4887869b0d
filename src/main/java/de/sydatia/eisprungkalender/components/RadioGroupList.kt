/*
 * Builds a custom radio list: one inflated radio_item row per string in options, each tagged with
 * its index. Tapping a row sets selection, which repaints every row's image on or off and calls
 * onSelectionChanged. Setting options rebuilds the rows and reapplies the current selection
 * without firing the callback.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import de.sydatia.eisprungkalender.R

class RadioGroupList constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    val container: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.container)
    }

    /**
     * Replacing options keeps the old selection, so an index past the new list marks no row.
     */
    var options: Array<String> = emptyArray<String>()
        set(value) {
            field = value
            updateValues()
            updateSelection()
        }

    /**
     * The callback fires on every assignment, even when the value is unchanged.
     */
    var selection:Int = 0
        set(value) {
            field = value
            updateSelection()
            onSelectionChanged(selection)
        }

    var onSelectionChanged: (selection: Int) -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.radio_item_list, this, true)
        // Drops whatever the inflated layout put in the container, so only generated rows remain.
        container.removeAllViews()
    }

    private fun updateValues() {
        container.removeAllViews()
        var index = 0
        options.forEach {
            val item:ViewGroup = LayoutInflater.from(context).inflate(R.layout.radio_item, container, false) as ViewGroup
            item.findViewById<TextView>(R.id.text).text = it
            item.tag = index++
            item.setOnClickListener {
                selection = item.tag as Int
            }
            container.addView(item)
        }
    }

    private fun updateSelection() {
        // With no rows, count is -1 and 0..-1 is empty, so nothing is touched.
        val count = container.childCount - 1
        for (index in 0..count) {
            setSelection(container.getChildAt(index) as ViewGroup, selection == index)
        }
    }

    private fun setSelection(item: ViewGroup, isSelected: Boolean) {
        val image:ImageView = item.findViewById(R.id.image)
        if (isSelected) {
            image.setImageResource(R.drawable.ic_radio_on)
        } else {
            image.setImageResource(R.drawable.ic_radio_off)
        }
    }
}

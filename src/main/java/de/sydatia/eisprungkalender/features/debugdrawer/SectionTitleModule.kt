/*
 * Shows a static heading in the debug drawer: each onCreateView call inflates
 * debug_drawer_section_title without attaching it to the parent, so the drawer adds the returned
 * view itself, and writes the constructor's title into its dd_section_title text view.
 */
package de.sydatia.eisprungkalender.features.debugdrawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import au.com.gridstone.debugdrawer.DebugDrawerModule

import de.sydatia.eisprungkalender.R

class SectionTitleModule(title: String): DebugDrawerModule {
    private val title: String

    init {
        this.title = title
    }

    override fun onCreateView(parent: ViewGroup): View {
        val context = parent.context
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(R.layout.debug_drawer_section_title, parent, false)
        val textView: TextView = view.findViewById(R.id.dd_section_title)
        textView.text = title
        return view
    }
}

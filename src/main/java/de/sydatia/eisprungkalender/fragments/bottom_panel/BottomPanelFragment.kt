/*
 * Hosts a single child fragment inside the bottom panel layout. The child must be set through
 * setContentFragment before the view is created, because it is attached only in onCreateView.
 */
package de.sydatia.eisprungkalender.fragments.bottom_panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import de.sydatia.eisprungkalender.R

class BottomPanelFragment : Fragment() {
    private var contentFragment: Fragment? = null

    companion object {
        fun newInstance(): BottomPanelFragment {
            return BottomPanelFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bottom_panel, container, false)
        // With no content fragment set, the panel stays empty. Each time the view is recreated,
        // replace attaches the stored fragment again.
        contentFragment?.let { fragment ->
            childFragmentManager.beginTransaction().replace(R.id.fragment_bottom_panel_content_container, fragment).commit()
        }
        return view
    }

    fun setContentFragment(fragment: Fragment) {
        this.contentFragment = fragment
    }
}

/*
 * Shows a grid of guide articles taken from the app settings and opens the tapped one in an
 * article screen, after tracking its link path. Screen tracking and the banner ad are driven by
 * setVisible. It records whether the tab is displayed and, once the base class's wasShown flag is
 * set, tracks the screen and loads the banner into the root view. onResume replays this when
 * returning to a displayed tab or after an early resume.
 */
package de.sydatia.eisprungkalender.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import de.sydatia.eisprungkalender.ArticleActivity
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaFragment
import de.sydatia.eisprungkalender.components.ArticleAdapter
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarContentFragment

class FragmentPageGuide : SydatiaFragment(), TabBarContentFragment {

    /**
     * The last value passed to setVisible, so that onResume can apply it again.
     */
    private var isBeingDisplayed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_page_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same array backs both the adapter and the click handler, so a grid position always
        // maps to the displayed article.
        val articles = sydatiaHelper.settings.guide.articles.toTypedArray()
        val gridView = view.findViewById<GridView>(R.id.grid_view)
        // Without a context, neither the adapter nor the click listener is set.
        context?.let {
            gridView.adapter = ArticleAdapter(it, articles)
            gridView.setOnItemClickListener { parent: AdapterView<*>?, itemView: View?, position: Int, id: Long ->
                val article = articles[position]
                sydatiaTracker.trackScreen_WebViewUrl(url = article.link_path)

                // Start article activity
                val intent = ArticleActivity.buildIntent(it, article)
                it.startActivity(intent)
            }
        }
    }

    override fun onResume() {
        // Read before super.onResume(), so the value reflects the state from before the base
        // class's resume handling.
        val resumedEarly = !wasShown
        super.onResume()

        // Views can be created before the fragment resumes.
        // Reset the ad on resume (i.e. when moving back to the activity)
        if (isBeingDisplayed || resumedEarly) setVisible(true)
    }

    private fun publishScreenViewEvent() {
        // Only publish the event when the fragment is resumed to
        // avoid publishing the event before the fragment is being shown.
        if (!isResumed) return
        sydatiaTracker.trackScreen_Guide()
    }

    /**
     * Selecting this tab needs no work; display is handled through setVisible.
     */
    override fun setSelected() {
        // No tasks
    }

    override fun onSoftBackButtonPressed(): Boolean {
        return onSoftBackPressed()
    }

    override fun onHardBackButtonPressed(): Boolean {
        return onHardBackPressed()
    }

    override fun setVisible(visible: Boolean) {
        isBeingDisplayed = visible
        if (visible && wasShown) {
            publishScreenViewEvent()

            // requireView throws if the view is gone, and the layout's root must be a ViewGroup
            // for this cast.
            val view = requireView()
            loadBanner(view as ViewGroup)
        }
    }


}

/*
 * Shows a web page screen with an extra privacy panel whose switch lets the user turn tracking on
 * or off. onCreate reveals the panel and loads the stored choice into the switch. It then attaches
 * a listener that writes each change to the manager, the ads consent flag and the tracker. The
 * companion builds the launching intent, storing each argument under a fixed extra key.
 */
package de.sydatia.eisprungkalender

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch

import de.sydatia.eisprungkalender.utils.TrackerUtil

import pelrerex.manager.PelrerexManagerFactory

import io.ixvalor.androidads.AdaAds

class DataPrivacyActivity : WebViewActivity() {

    /**
     * Resolved lazily on first access, which here happens in onCreate after super.onCreate has
     * run.
     */
    val switch: Switch by lazy { findViewById<Switch>(R.id.trackingSwitch) }
    val dataPrivacyLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.dataPrivacyLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dataPrivacyLayout.visibility = View.VISIBLE

        val pelrerexManager = PelrerexManagerFactory.getPelrerexManager()
        // The stored choice is applied before the listener is attached, so setting this initial
        // value triggers no opt-in or opt-out calls.
        switch.isChecked = pelrerexManager.userHasAllowedTracking()
        switch.setOnCheckedChangeListener { _, isChecked ->
            pelrerexManager.setUserHasAllowedTracking(isChecked)
            // The flag is inverted: a checked switch (tracking allowed) passes false for
            // non-personalized ads, and an unchecked switch passes true.
            AdaAds.adsInterface.setNonPersonalizedAdsStatus(!isChecked, false)
            if (isChecked) {
                TrackerUtil.optIn(this, application)
            } else {
                TrackerUtil.optOut(this, application)
            }
        }
    }

    companion object {

        val EXTRA_TITLE = "extra_article_title"
        val EXTRA_URL = "extra_article_url"
        val EXTRA_OPEN_LINKS_IN_BROWSER = "extra_open_links_in_browser"
        val EXTRA_IS_SYDATIA_PAGE = "extra_is_sydatia_page"
        val EXTRA_IS_LOCAL = "extra_is_local"
        val EXTRA_HTML_STRING = "extra_html_string"

        /**
         * Any flag left out defaults to false, and every argument is stored under its matching key
         * above.
         */
        fun buildIntent(context: Context,
                        title: String,
                        url: String,
                        openLinksInBrowser: Boolean = false,
                        isSydatiaPage: Boolean = false,
                        isLocal: Boolean = false,
                        htmlString: String = ""): Intent {

            val intent = Intent(context, DataPrivacyActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_IS_SYDATIA_PAGE, isSydatiaPage)
            intent.putExtra(EXTRA_OPEN_LINKS_IN_BROWSER, openLinksInBrowser)
            intent.putExtra(EXTRA_IS_LOCAL, isLocal)
            intent.putExtra(EXTRA_HTML_STRING, htmlString)
            return intent
        }
    }
}

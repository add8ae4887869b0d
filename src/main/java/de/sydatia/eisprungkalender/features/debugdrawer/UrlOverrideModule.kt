/*
 * Adds a debug drawer panel with two URL tools. The upper field edits the forum override. It opens
 * with the stored DebugUrlOverride value or the url_forum string, and a text watcher shows the
 * load button and clears the error only while URLUtil accepts the text. Loading or clearing writes
 * DebugUrlOverride and then reselects the community page through reloadCommunityFragment. The
 * lower field opens a typed address in WebViewActivity.
 */
package de.sydatia.eisprungkalender.features.debugdrawer

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import au.com.gridstone.debugdrawer.DebugDrawerModule

import de.sydatia.eisprungkalender.MainActivity
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.WebViewActivity
import de.sydatia.eisprungkalender.fragments.FragmentPageCommunity
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarFragment

class UrlOverrideModule(
    private val activity: MainActivity
) : DebugDrawerModule {

    override fun onCreateView(parent: ViewGroup): View {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.debug_drawer_url_override, parent, false)

        val refreshBtn = view.findViewById<ImageButton>(R.id.dd_refresh)
        val debugUrl = view.findViewById<EditText>(R.id.dd_url_override)

        // Bei öffnen des URL-Override-Views: aktuelle URL setzen oder Default
        val currentUrl = DebugUrlOverride.getOverrideUrl(activity) ?: activity.getString(R.string.url_forum)
        debugUrl.setText(currentUrl)

        // Text-Überwachung (und button ein-/ausblenden)
        debugUrl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                val isValidUrl = URLUtil.isValidUrl(editable.toString())

                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift while typing.
                refreshBtn.visibility = if (isValidUrl) View.VISIBLE else View.INVISIBLE

                debugUrl.error = if (isValidUrl){
                    null
                } else {
                    "Ungültige URL"
                }
            }
                
        })

        // Ladebutton (um URL zu setzen)
        refreshBtn.setOnClickListener {
            debugUrl.clearFocus()

            val url = debugUrl.text.toString()
            DebugUrlOverride.setOverrideUrl(activity, url)
            reloadCommunityFragment()
        }

        // Clear-Button für die URL (um Default-Wert zu setzen)
        view.findViewById<Button>(R.id.dd_clear_override).setOnClickListener {
            DebugUrlOverride.clearOverride(activity)
            // setText fires the watcher, so the button visibility and the error are recomputed for
            // the default value.
            debugUrl.setText(activity.getString(R.string.url_forum))
            reloadCommunityFragment()
        }

        // URL-Eingabe für WebView
        val webViewUrlInput = view.findViewById<EditText>(R.id.dd_webview_url)

        // WebView-Button (um manuelle WebView-URL zu testen)
        view.findViewById<Button>(R.id.dd_open_webview).setOnClickListener {
            val url = webViewUrlInput.text.toString()
            // This check uses Patterns.WEB_URL, not the URLUtil test of the override field, so the
            // two fields can accept different inputs.
            if (url.isNotEmpty() && Patterns.WEB_URL.matcher(url).matches()) {
                val intent = WebViewActivity.buildIntent(activity, "", url)
                activity.startActivity(intent)
                // The field is cleared only after a launch; rejected input stays in place with the
                // error shown.
                webViewUrlInput.text.clear()
            } else {
                webViewUrlInput.error = "Ungültige URL"
            }
        }

        return view
    }

    /**
     * Lädt das Forum neu
     */
    private fun reloadCommunityFragment() {
        try {
            val fragmentManager = activity.supportFragmentManager
            val container = fragmentManager.findFragmentById(R.id.activity_main_content_container)

            // Only a TabBarFragment in the main container is reloaded; any other content makes the
            // call a no-op.
            if (container is TabBarFragment) {
                // Das Community Fragment über Reflection holen
                val field = TabBarFragment::class.java.getDeclaredField("communityFragment")
                field.isAccessible = true
                val communityFragment = field.get(container)

                // setSelected serves as the reload; a null or differently typed field value is
                // skipped.
                if (communityFragment is FragmentPageCommunity) {
                    communityFragment.setSelected()
                }
            }
        } catch (e: Exception) {
            // Falls Reflection fehlschlägt oder Fragment nicht gefunden
        }
    }
}

/*
 * Builds the service tab: a scrolling list of links to settings, bundled help pages, imprint and
 * privacy pages, consent settings, the store listing and an invite e-mail, plus a logo that opens
 * the website. Views are looked up in onViewCreated and wired once in setupViews, and each link
 * handler does nothing when the fragment has no context. A migrate link appears only when Upgrader
 * reports missing events. Confirming it swaps the list for a progress container, runs the
 * migration on a background task and then restarts the app. Visibility reported by the tab bar is
 * kept in isBeingDisplayed, so onResume can repeat the screen tracking and banner loading.
 */
package de.sydatia.eisprungkalender.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat

import com.fenronia.extensions.threadTask
import com.quarovel.sydatia.model.Upgrader

import de.sydatia.eisprungkalender.DataPrivacyActivity
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SettingsActivity
import de.sydatia.eisprungkalender.StartActivity
import de.sydatia.eisprungkalender.SydatiaFragment
import de.sydatia.eisprungkalender.WebViewActivity
import de.sydatia.eisprungkalender.components.AspectImage
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarContentFragment
import de.sydatia.eisprungkalender.manager.ConsentHandler
import de.sydatia.eisprungkalender.manager.ConsentProvider

import pelrerex.manager.PelrerexManagerFactory
import pelrerex.util.PelrerexUtil

import kotlin.text.Regex

/**
 * Tab content whose setSelected does nothing, so showing and hiding is driven only through
 * setVisible.
 */
class FragmentPageService: SydatiaFragment(), TabBarContentFragment {

    private var consentHandler: ConsentHandler? = null
    /**
     * Last value passed to setVisible; onResume reads it to decide whether to show the screen
     * again.
     */
    private var isBeingDisplayed: Boolean = false
    /**
     * Assigned in onViewCreated, before any click listener exists, so processDataMigration always
     * finds both views set.
     */
    private lateinit var processingView: ViewGroup
    private lateinit var scrollView: ScrollView

    override fun setSelected() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_page_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        processingView = view.findViewById(R.id.fragment_page_service_progress_container)
        scrollView = view.findViewById(R.id.fragment_page_service_scrollview)

        setupViews(view)
    }

    override fun onResume() {
        // Read before super.onResume runs, so it holds the state from before this resume; a
        // fragment not yet shown counts as visible here.
        val showOnResume = !wasShown

        super.onResume()

        // setVisible(true) only tracks and loads the banner if wasShown is true by the time it
        // runs.
        if (isBeingDisplayed || showOnResume) setVisible(true)
    }

    private fun setupViews(view: View) {

        view.findViewById<TextView>(R.id.link_settings).setOnClickListener {
            context?.let { c ->
                sydatiaTracker.trackScreen_Settings()
                val intent = SettingsActivity.buildIntent(c, SettingsActivity.MODE_BASIC_SETTINGS)
                c.startActivity(intent)
            }
        }

        view.findViewById<TextView>(R.id.link_ask_us).setOnClickListener {
            openLocalWebActivity(R.string.title_activity_ask_us, "ask_us.html")
        }

        view.findViewById<TextView>(R.id.link_manual).setOnClickListener {
            openLocalWebActivity(R.string.title_activity_manual, "manual.html")
        }

        view.findViewById<TextView>(R.id.link_legal).setOnClickListener {
            openImprint()
        }

        view.findViewById<TextView>(R.id.link_privacy).setOnClickListener {
            openPrivacy()
        }

        view.findViewById<TextView>(R.id.link_privacy_settings).setOnClickListener {
            openPrivacySettings()
        }

        view.findViewById<TextView>(R.id.link_invite).setOnClickListener {
            onInviteClicked()
        }

        view.findViewById<TextView>(R.id.link_rate_us).setOnClickListener {
            onRateClicked()
        }

        // The debug link is hidden in every build this code produces.
        view.findViewById<TextView>(R.id.link_debug).visibility = View.GONE

        view.findViewById<AspectImage>(R.id.sydatia_logo).setOnClickListener {
            onLogoClicked()
        }

        // Hidden by default and shown only when there are missing events, so a stale link cannot
        // stay visible when the view is rebuilt. The check runs once per view creation; the
        // restart after migration is what rebuilds it.
        view.findViewById<LinearLayout>(R.id.link_migrate_container).visibility = View.GONE
        if(Upgrader.missingEvents(sydatiaHelper).isNotEmpty()) {
            view.findViewById<LinearLayout>(R.id.link_migrate_container).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.link_migrate).setOnClickListener {
                onMigrateClicked()
            }
        }
    }

    private fun onMigrateClicked() {
        // With no context no dialog is shown, and the migration cannot start.
        val c = context ?: return


        AlertDialog.Builder(c)
            .setTitle("Daten übernehmen")
            .setMessage("Es wurden einige alte Einträge entdeckt die noch nicht migriert sind. Möchtest du diese jetzt übernehmen.")
            .setNegativeButton("Abbrechen") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("Ok") {
                dialog, _ ->
                dialog.dismiss()

                // The dialog is dismissed before work begins, so the progress container is not
                // covered by it.
                processDataMigration()
            }
            .show()
    }

    private fun processDataMigration() {
        // Hiding the scroll view keeps every link out of reach while the background migration
        // runs.
        scrollView.visibility = View.GONE
        processingView.visibility = View.VISIBLE

        // Both completion arguments are ignored, so the views are restored and the app restarts
        // (while this screen is still attached) whatever the migration task hands back.
        threadTask({ Upgrader.migrateMissingDates(sydatiaHelper) },
            { _, _ ->
                scrollView.visibility = View.VISIBLE
                processingView.visibility = View.GONE

                // Restarting the task from StartActivity clears the back stack, so every screen is
                // rebuilt and reads the migrated data afresh. Once the user has left this screen
                // (no context), nothing is restarted.
                context?.let { startActivity(Intent.makeRestartActivityTask(Intent(it, StartActivity::class.java).component)) }
            })
    }

    private fun onLogoClicked() {
        // The title is left empty and the page is loaded from the website URL.
        context?.let { c ->
            startActivity(WebViewActivity.buildIntent(
                c,
                "",
                "https://www.sydatia.de"))
        }
    }

    private fun openLocalWebActivity(title: Int, url: String) {
        context?.let { c ->
            val c_name = c.resources.getString(title)
            startActivity(WebViewActivity.buildIntent(
                c,
                c_name,
                "file:///android_asset/$url",
                true,
                isLocal = true))
        }
    }

    /**
     * Prefers the manager's cached imprint HTML. If that is null or empty and there is no
     * connection, it falls back to the manager's offline HTML. A null result opens the remote URL;
     * any other result is passed as htmlString together with the URL.
     */
    private fun openImprint() {
        context?.let { context ->
            val c_url = context.getString(R.string.url_imprint)
            var offlineContent: String? = PelrerexManagerFactory.getPelrerexManager().cachedImprintHtml

            if (offlineContent == null || offlineContent.isEmpty()) {
                if (!PelrerexUtil.isInternetConnectionAvailable(context)) {
                    offlineContent = PelrerexManagerFactory.getPelrerexManager().getImprintOfflineHtml(context)

                }
            }

            val intent = when (offlineContent) {
                null -> {
                    val c_name = context.resources.getString(R.string.title_activity_legal)
                    WebViewActivity.buildIntent(context,
                            c_name,
                            c_url)
                }
                else -> {
                    val c_name = context.resources.getString(R.string.title_activity_legal)
                    WebViewActivity.buildIntent(context, c_name, c_url, htmlString = offlineContent)
                }
            }

            startActivity(intent)
        }
    }

    /**
     * Same decision as openImprint, using the privacy HTML from the manager and opening
     * DataPrivacyActivity instead of the web view.
     */
    private fun openPrivacy() {
        context?.let { context ->
            val c_url = context.getString(R.string.url_data_protection)
            var offlineContent: String? = PelrerexManagerFactory.getPelrerexManager().cachedDataPrivacyHtml

            if (offlineContent == null || offlineContent.isEmpty()) {
                if (!PelrerexUtil.isInternetConnectionAvailable(context)) {
                    offlineContent = PelrerexManagerFactory.getPelrerexManager().getDataPrivacyOfflineHtml(context)

                }
            }

            val intent = when (offlineContent) {
                null -> {
                    val c_name = context.resources.getString(R.string.title_activity_data_privacy)
                    DataPrivacyActivity.buildIntent(context,
                            c_name,
                            c_url)
                }
                else -> {
                    val c_name = context.resources.getString(R.string.title_activity_data_privacy)
                    DataPrivacyActivity.buildIntent(context, c_name, c_url, htmlString = offlineContent)
                }
            }

            startActivity(intent)
        }
    }

    /**
     * Works only when the hosting context implements ConsentProvider and returns a handler;
     * otherwise the tap has no effect.
     */
    private fun openPrivacySettings() {
        (context as? ConsentProvider)?.provideConsentHandler()?.loadPrivacyManager()
    }

    private fun onRateClicked() {
        // The market scheme opens the store app directly when one is installed.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${packageName}")))
        } catch (ex: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")))
        }
    }

    private fun onInviteClicked() {
        // A mailto URI with an empty address limits the chooser to mail apps and leaves the
        // recipient for the user to enter.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))

        // The LINK_TO_MARKET placeholder in the resource text is replaced with the store URL
        // before the HTML is parsed, so the link survives as styled text in the mail body.
        emailIntent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(resources.getString(R.string.service_invite_friend_text).replace("LINK_TO_MARKET", "https://play.google.com/store/apps/details?id=${packageName}"), HtmlCompat.FROM_HTML_MODE_LEGACY))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.service_invite_subject))
        startActivity(emailIntent)
    }

    // Store package id without the debug/beta build suffix
    private val packageName get() = context?.packageName?.replace(Regex("\\.debug$"), "")?.replace(Regex("\\.beta$"), "") ?: ""
    /**
     * Skipped unless resumed, so a setVisible call made before resume does not track; onResume
     * repeats the call later.
     */
    private fun publishScreenViewEvent() {
        if (isResumed) sydatiaTracker.trackScreen_Service()
    }

    /**
     * Both back presses coming from the tab bar go to the handlers inherited from SydatiaFragment.
     */
    override fun onSoftBackButtonPressed() = onSoftBackPressed()
    override fun onHardBackButtonPressed() = onHardBackPressed()

    override fun setVisible(visible: Boolean) {
        // Remembered so onResume can repeat the tracking and the banner. Nothing else is done
        // until the fragment has been shown once, or on hiding.
        isBeingDisplayed = visible
        if (visible && wasShown) {
            publishScreenViewEvent()
            loadBanner(view as ViewGroup)
        }
    }
}

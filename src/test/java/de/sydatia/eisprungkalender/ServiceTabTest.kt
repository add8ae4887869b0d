/*
 * Drives the "more" tab of MainActivity, which holds FragmentPageService, and checks where its
 * links lead. openServiceTab builds the activity, switches the bottom navigation to that tab and
 * finds the page fragment among the children of the top-level fragments. It then empties the queue
 * of started activities, so each click is judged by the one intent it starts. Offline behaviour
 * comes from clearing the shadow ConnectivityManager's networks. The migration row depends on
 * legacy events in the old database.
 */
package de.sydatia.eisprungkalender

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quarovel.sydatia.model.data.Event
import com.quarovel.sydatia.model.data.database.DatabaseManager
import de.sydatia.eisprungkalender.fragments.FragmentPageService
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarFragment
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ServiceTabTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The invite mail must contain this store link.
     */
    private val marketLink = "https://play.google.com/store/apps/details?id=de.sydatia.eisprungkalender"

    @Test
    fun serviceLinksOpenTheirScreens() {
        val (main, page) = openServiceTab()
        // The intent is read right after performClick, so each link must start its activity
        // synchronously.
        fun click(id: Int): Intent = page.findViewById<View>(id).performClick().let { shadowOf(main).nextStartedActivity }

        val settings = click(R.id.link_settings)
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        assertEquals(SettingsActivity.MODE_BASIC_SETTINGS, settings.getIntExtra(SettingsActivity.EXTRA_MODE, 0))
        for ((id, asset) in listOf(R.id.link_ask_us to "ask_us.html", R.id.link_manual to "manual.html")) {
            val local = click(id)
            assertEquals("file:///android_asset/$asset", local.getStringExtra(WebViewActivity.EXTRA_URL))
            assertTrue(local.getBooleanExtra(WebViewActivity.EXTRA_IS_LOCAL, false))
            // Opening and closing the asset fails the test if the named file is missing from the
            // assets.
            app.assets.open(asset).close()
        }
        val invite = click(R.id.link_invite)
        assertEquals(Intent.ACTION_SENDTO, invite.action)
        assertEquals("mailto", invite.data!!.scheme)
        assertTrue(invite.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(marketLink))
        // Rating opens the market scheme with the same package id.
        assertEquals(Uri.parse("market://details?id=de.sydatia.eisprungkalender"), click(R.id.link_rate_us).data)
    }

    @Test
    fun imprintAndPrivacyFallBackToTheOfflinePageOnlyWhenOffline() {
        val (main, page) = openServiceTab()
        fun click(id: Int): Intent = page.findViewById<View>(id).performClick().let { shadowOf(main).nextStartedActivity }

        // With a network present, the imprint opens the remote URL and the HTML extra is an empty
        // string rather than absent.
        val imprintOnline = click(R.id.link_legal)
        assertEquals(app.getString(R.string.url_imprint), imprintOnline.getStringExtra(WebViewActivity.EXTRA_URL))
        assertEquals("", imprintOnline.getStringExtra(WebViewActivity.EXTRA_HTML_STRING))
        assertEquals(DataPrivacyActivity::class.java.name, click(R.id.link_privacy).component!!.className)

        // With all networks removed, the device counts as offline for the following clicks.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        val imprint = click(R.id.link_legal).getStringExtra(WebViewActivity.EXTRA_HTML_STRING)!!
        assertTrue(imprint.contains(app.getString(R.string.imprint_offline_description)))
        // The offline page must link to the imprint URL with "?tracking=true" appended, carry the
        // retry text and contain no "Placeholder" text.
        assertTrue(imprint.contains("href=\"${app.getString(R.string.url_imprint)}?tracking=true\""))
        assertTrue(imprint.contains(app.getString(R.string.offline_retry)))
        assertFalse(imprint.contains("Placeholder"))
        // Offline, privacy still opens DataPrivacyActivity, now carrying offline HTML.
        val privacy = click(R.id.link_privacy)
        assertEquals(DataPrivacyActivity::class.java.name, privacy.component!!.className)
        val privacyHtml = privacy.getStringExtra(WebViewActivity.EXTRA_HTML_STRING)!!
        assertTrue(privacyHtml.contains(app.getString(R.string.data_privacy_offline_description)))
        assertTrue(privacyHtml.contains("href=\"${app.getString(R.string.url_data_protection)}?tracking=true\""))
    }

    @Test
    fun migrationRowShownOnlyWithOldEventsAndMigratesThem() {
        // Without legacy events the migrate row is hidden.
        assertEquals(View.GONE, openServiceTab().second.findViewById<View>(R.id.link_migrate_container).visibility)

        val begin = LocalDate().minusDays(40)
        // One legacy period start, 40 days back, with cycle length 28 and ovulation time 14, is
        // enough to show the row.
        Event.getDao().create(Event().apply { date = begin; type = Event.Type.StartPeriod; cycleLength = 28; ovulationTime = 14 })
        val (main, page) = openServiceTab()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.link_migrate_container).visibility)

        // Clicking migrate asks for confirmation, and the positive button starts the migration.
        page.findViewById<View>(R.id.link_migrate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var restart: Intent? = null
        // settle keeps checking until MainActivity has started something. That must be
        // StartActivity, and the migrated begin date must be among the calendar's cycles.
        settle { restart = shadowOf(main).nextStartedActivity; restart != null }
        assertEquals(StartActivity::class.java.name, restart!!.component!!.className)
        assertTrue(main.sydatiaCalendar.cycles.any { it.beginDate == begin })
    }

    @Test
    fun migrationEndingAfterTheUserLeftRestartsNothing() {
        // The legacy database is initialised before the event is written through its Dao.
        DatabaseManager.init(app)
        Event.getDao().create(Event().apply { date = LocalDate().minusDays(40); type = Event.Type.StartPeriod; cycleLength = 28; ovulationTime = 14 })
        val (main, page) = openServiceTab()
        page.findViewById<View>(R.id.link_migrate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Removing the tab bar fragment that hosts the page while the migration runs stands for
        // the user leaving. Afterwards nothing may be started.
        main.supportFragmentManager.run { beginTransaction().remove(fragments.filterIsInstance<TabBarFragment>().single()).commitNow() }
        settle(1000)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    private fun openServiceTab(): Pair<MainActivity, View> {
        // setup() takes the activity through create, start and resume.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(500)
        main.findViewById<BottomNavigationView>(R.id.fragment_tab_bar_bottom_navigation).selectedItemId = R.id.bottom_navigation_more
        settle(500)
        // The page sits in a child fragment manager, so the search goes one level below the
        // activity's own fragments and expects exactly one match.
        val page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FragmentPageService>().single()
        // Drains every intent started while opening the tab, so later clicks see only their own.
        while (shadowOf(main).nextStartedActivity != null) continue
        return main to page.requireView()
    }
}

/*
 * These tests check that tracking follows the user's choice. Screen views reach analytics only
 * while tracking is allowed, and each event kind carries its own data. The attribution SDK hears
 * about resumes. The config screen opens only a well-formed URL in the web view, and this build
 * has neither a debug drawer nor a debug link.
 */
package de.sydatia.eisprungkalender

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import androidx.drawerlayout.widget.DrawerLayout
import de.sydatia.eisprungkalender.services.TrackingService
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
import org.robolectric.shadows.ShadowLog
import pelrerex.manager.PelrerexManagerFactory

@RunWith(RobolectricTestRunner::class)
class TrackingAndDebugTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication() as SydatiaApplication

    @Test
    fun screensReachAnalyticsOnlyWhileTrackingIsAllowed() {
        launch(Intent(app, CalendarInfoActivity::class.java))
        // Launching the screen up to the resumed state sends its screen view exactly once.
        assertEquals(1, analyticsEvents().count { it.startsWith("logEvent screenShown") && "screenName=Legende" in it })

        val privacy = launch(DataPrivacyActivity.buildIntent(app, "Datenschutz", "https://www.example.com/privacy"))
        // Tracking starts allowed, so this click turns it off.
        privacy.findViewById<Switch>(R.id.trackingSwitch).performClick()
        launch(Intent(app, CalendarInfoActivity::class.java))
        // The log keeps every event of the test, so a count that stays at one shows the second
        // launch sent nothing.
        assertEquals(1, analyticsEvents().count { it.startsWith("logEvent screenShown") && "screenName=Legende" in it })
    }

    @Test
    fun attributionSessionResumesWithTheScreenAfterAPause() {
        Robolectric.buildActivity(CalendarInfoActivity::class.java).setup().pause().resume()
        // The last Adjust call must be onResume, which shows the resume after the pause was
        // reported.
        assertEquals("onResume", ShadowLog.getLogsForTag("Adjust").last().msg)
    }

    @Test
    fun eachEventKindCarriesItsDataAndFollowsTheLatestChoice() {
        val tracker = app.services.get<TrackingService>(TrackingService.SERVICE_NAME)
        val manager = PelrerexManagerFactory.getPelrerexManager()
        tracker.trackScreen_WebViewUrl("https://www.example.com/ratgeber/zyklus?utm_source=app")
        tracker.trackSponsorButtonClick()
        tracker.trackOnboardingFinished("reminders")
        // The three calls made while tracking is off send nothing, so the seven calls give four
        // events.
        manager.setUserHasAllowedTracking(false)
        tracker.trackScreen_Calendar()
        tracker.trackSliderShown()
        tracker.trackOnboardingFinished("reminders")
        manager.setUserHasAllowedTracking(true)
        tracker.trackScreen_Service()

        val sent = analyticsEvents()
        assertEquals(4, sent.size)
        // The screen name is the URL's path alone. The brace right after it rules out the utm
        // query being kept.
        assertTrue(sent[0].startsWith("logEvent screenShown") && "screenName=/ratgeber/zyklus}" in sent[0])
        // A sponsor click sends its fixed category and action, and still has a label field
        // although the call passes no label.
        assertTrue(sent[1].startsWith("logEvent customEvent") && "category=advertisement" in sent[1] && "action=sponsor-button_pressed" in sent[1] && "label=" in sent[1])
        assertTrue(sent[2].startsWith("logEvent onboardingFinished") && "label=reminders" in sent[2] && "endOnboarding=Onboarding beendet" in sent[2])
        assertTrue(sent[3].startsWith("logEvent screenShown") && "screenName=Service" in sent[3])
    }

    @Test
    fun configScreenOpensTheTypedUrlInTheWebView() {
        val config = launch(ConfigActivity.newIntent(app))
        val input = config.findViewById<EditText>(R.id.url_input_edit_text)
        input.setText("kein link")
        config.findViewById<View>(R.id.url_open_button).performClick()
        // Text that is not a URL starts nothing.
        assertNull(shadowOf(config).nextStartedActivity)

        input.setText("https://www.example.com/test")
        config.findViewById<View>(R.id.url_open_button).performClick()
        val page = shadowOf(config).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals("https://www.example.com/test", page.getStringExtra(WebViewActivity.EXTRA_URL))
    }

    @Test
    fun debugDrawerStaysOffInThisBuild() {
        val main = launch(Intent(app, MainActivity::class.java))
        settle(300)
        // There is no DrawerLayout anywhere under the window, and the content container is on
        // screen directly.
        assertFalse(hasDrawer(main.window.decorView))
        assertTrue(main.findViewById<View>(R.id.activity_main_content_container).isShown)

        selectTab(main, R.id.bottom_navigation_more)
        assertEquals(View.GONE, main.findViewById<View>(R.id.link_debug).visibility)
    }

    /**
     * The search is depth first, and any stops at the first drawer found.
     */
    private fun hasDrawer(view: View): Boolean =
        view is DrawerLayout || view is ViewGroup && (0 until view.childCount).any { hasDrawer(view.getChildAt(it)) }

}

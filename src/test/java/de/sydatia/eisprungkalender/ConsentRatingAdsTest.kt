/*
 * Drives the consent message, the rating prompt and the ad slots through real activities. It reads
 * the outcome back from views, shared preferences and the log lines that ShadowLog collects under
 * the FirebaseAnalytics and AdaAds tags. Consent counts as shown when a visible "Akzeptieren" text
 * exists anywhere in the window, and it is answered by clicking the button with the wanted label.
 * Rating checks call AppRatingUtil.shouldShowAppRating repeatedly and compare the resulting yes/no
 * list. Ad checks parse the sizes each banner request excluded. The helpers at the end depend on
 * those log prefixes staying as they are.
 */
package de.sydatia.eisprungkalender

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.fragment.app.Fragment
import de.sydatia.eisprungkalender.components.SydatiaWebView
import de.sydatia.eisprungkalender.fragments.FragmentPageCalendar
import de.sydatia.eisprungkalender.fragments.FragmentPageService
import de.sydatia.eisprungkalender.fragments.ImageDialogFragment
import de.sydatia.eisprungkalender.manager.ConsentHandler
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.SydatiaPreferences
import de.sydatia.eisprungkalender.utils.AppRatingUtil
import de.sydatia.eisprungkalender.utils.SydatiaSharedPreferences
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class ConsentRatingAdsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication() as SydatiaApplication

    @Test
    fun consentMessageIsShownOnceAndItsAnswerSetsTheAnalyticsConsent() {
        val main = launchMain()
        assertTrue(consentShown(main))

        clickButton(main, "Akzeptieren")
        assertFalse(consentShown(main))
        // The newest setConsent log line records the answer; accepting must end it with GRANTED.
        assertTrue(lastConsent().endsWith("GRANTED}"))

        // A second launch after answering must not ask again.
        assertFalse(consentShown(launchMain()))
    }

    @Test
    fun privacyManagerAndWebPageMessageReopenTheConsentAndPagesCarryTheAuthId() {
        // Set before launch, unlike in the first test, so the message asserted below follows the
        // click on the privacy link.
        ConsentHandler.requiresRefresh = false
        val main = launchMain()
        selectTab(main, R.id.bottom_navigation_more)
        main.findViewById<View>(R.id.link_privacy_settings).performClick()
        settle(100)
        assertTrue(consentShown(main))
        clickButton(main, "Ablehnen")
        assertTrue(lastConsent().endsWith("DENIED}"))

        selectTab(main, R.id.bottom_navigation_community)
        val webView = main.findViewById<SydatiaWebView>(R.id.web_view)
        // The page talks to the app through the interface registered as "messageHandler". Only
        // "useractioncomplete" reopens the consent; "other" leaves it closed.
        val messages = shadowOf(webView).getJavascriptInterface("messageHandler") as SydatiaWebView.UserActionCompleteJavaScriptInterface
        messages.postMessage("other")
        settle(100)
        assertFalse(consentShown(main))
        messages.postMessage("useractioncomplete")
        settle(100)
        assertTrue(consentShown(main))

        // The last URL the web view loaded must carry the auth id stored in
        // SydatiaSharedPreferences as its _sp_pass_authid query parameter.
        val authId = Uri.parse(shadowOf(webView).lastLoadedUrl).getQueryParameter("_sp_pass_authid")
        assertEquals(SydatiaSharedPreferences.getConsentAuthId(), authId)
    }

    @Test
    fun ratingPromptAppearsOnTheTenthForegroundEntryAndCloses() {
        // setup() resumes once, which is entry 1. Eight cycles bring it to 9, with no prompt yet.
        // The single cycle below is entry 10, where the prompt must appear.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        repeat(8) { controller.pause().stop().restart().resume() }
        settle(100)
        assertNull(ratingPrompt(controller.get()))

        controller.pause().stop().restart().resume()
        settle(100)
        val prompt = ratingPrompt(controller.get())!!
        assertTrue(prompt.dialog!!.isShowing)

        // The close button inside the dialog must remove the ImageDialogFragment, not just hide
        // the dialog.
        prompt.dialog!!.findViewById<View>(R.id.fragment_image_dialog_close).performClick()
        settle(100)
        assertNull(ratingPrompt(controller.get()))
    }

    @Test
    fun ratingPromptComesAtMostOncePerVersionAndTwoMonthsApart() {
        // Each call counts as an entry. Ten calls give nine false answers followed by one true.
        assertEquals(List(9) { false } + true, asks(10))
        // Once the prompt has been shown, twenty more calls in the same version all say no.
        assertFalse(asks(20).any { it })

        // Three months have passed but the version is unchanged, so there is still no prompt: the
        // limit is per version.
        SydatiaSharedPreferences.setLastAppRatingShownDate(LocalDate.now().minusMonths(3))
        assertFalse(asks(20).any { it })

        // Changes the versionName the shadow package manager reports. Exactly two months ago still
        // counts as too recent.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "99.0"
        SydatiaSharedPreferences.setLastAppRatingShownDate(LocalDate.now().minusMonths(2))
        assertFalse(asks(20).any { it })

        // Two months and one day ago with a new version starts the count again: the tenth call
        // says yes and stores today's date.
        SydatiaSharedPreferences.setLastAppRatingShownDate(LocalDate.now().minusMonths(2).minusDays(1))
        assertEquals(List(9) { false } + true, asks(10))
        assertEquals(LocalDate.now(), SydatiaSharedPreferences.lastAppRatingShownDate())
    }

    @Test
    fun startRequestsTheInterstitialAndTheCalendarBannerLandsInItsSlot() {
        // Completed upgrades plus a period begin three days ago make the launcher lead to
        // MainActivity, as the assertion below requires, instead of to the settings screen.
        SydatiaPreferences.fromContext(app).run { upgrade1Complete(true); upgrade2Complete(true) }
        app.services.get<AppHelperService>(AppHelperService.SERVICE_NAME).calendar.run {
            setInitialPeriodDate(org.joda.time.LocalDate().minusDays(3))
            save()
        }
        val main = nextActivity(launch(launcherIntent()))!!
        settle(300)

        assertEquals(MainActivity::class.java, main.javaClass)
        // Exactly one interstitial request per start; a second one would show up as a second log
        // line.
        assertEquals(1, adsLog("interstitial for MainActivity").size)
        // The banner must land in the calendar page's sponsor area, inside its ems_placeholder.
        val slot = main.findViewById<ViewGroup>(R.id.fragment_page_calendar_sponsor).findViewById<ViewGroup>(R.id.ems_placeholder)
        assertEquals(1, slot.childCount)
        assertTrue(slot.getChildAt(0).isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun bannersAskOnlyForSizesThatFitTheirPlace() {
        val main = launchMain()
        val calendar = tabView<FragmentPageCalendar>(main)
        val density = main.resources.displayMetrics.density
        // The free height in dp is the fragment height minus the calendar, the buttons and an 8 dp
        // margin, all in px, divided by density. For example, (1500 − 900 − 150 − 24) / 3 = 142 dp
        // would leave ADDITIONAL (75) and THREE_TO_ONE (100) allowed and exclude the other three.
        val available = (calendar.height - calendar.findViewById<View>(R.id.fragment_page_calendar_calendar_view).height -
            calendar.findViewById<View>(R.id.calendar_buttons).height - (8 * density).toInt()) / density
        val heights = mapOf("ADDITIONAL" to 75, "THREE_TO_ONE" to 100, "TWO_TO_ONE" to 160, "ONE_TO_ONE" to 300, "RECTANGLE" to 320)
        val tooTall = heights.filterValues { it > available }.keys
        // Guards the test's meaning: at least one size must be too tall and at least one must fit.
        assertTrue(tooTall.isNotEmpty() && tooTall.size < heights.size)
        // The last banner request excludes four sizes always, plus exactly those too tall for the
        // calendar page.
        assertEquals(setOf("NOT_AUTONATIVE", "MOBILE_PREMIUM_RECTANGLE", "MOBILE_HALFPAGEAD", "OUTSTREAM") + tooTall, excludedSizes().last())

        selectTab(main, R.id.bottom_navigation_more)
        val serviceSlot = tabView<FragmentPageService>(main).findViewById<ViewGroup>(R.id.ems_placeholder)
        assertEquals(1, serviceSlot.childCount)
        // The service page's banner excludes only OUTSTREAM.
        assertEquals(setOf("OUTSTREAM"), excludedSizes().last())
    }

    @Test
    fun nonPersonalisedAdsFollowTheTrackingChoice() {
        // One log line at start, with personalised ads allowed.
        assertEquals(listOf(false), nonPersonalised())

        val privacy = launch(DataPrivacyActivity.buildIntent(app, "Datenschutz", "https://www.example.com/privacy"))
        val switch = privacy.findViewById<Switch>(R.id.trackingSwitch)
        assertTrue(switch.isChecked)
        // The switch starts checked. Two clicks turn tracking off and on again, logging true and
        // then false.
        switch.performClick()
        switch.performClick()
        assertEquals(listOf(false, true, false), nonPersonalised())
    }

    private fun launchMain(): Activity {
        val main = launch(Intent(app, MainActivity::class.java))
        settle(300)
        return main
    }


    /**
     * The main content container's fragment keeps the tabs in its child manager; single() fails if
     * none or several of type T exist.
     */
    private inline fun <reified T : Fragment> tabView(main: Activity): View =
        (main as MainActivity).supportFragmentManager.findFragmentById(R.id.activity_main_content_container)!!
            .childFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun consentShown(activity: Activity) = "Akzeptieren" in visibleTexts(activity.window.decorView)

    private fun clickButton(activity: Activity, text: String) {
        // Depth-first search in child order that returns the first Button whose text equals the
        // label exactly.
        fun find(view: View): Button? = when {
            view is Button && view.text == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(activity.window.decorView)!!.performClick()
        settle(100)
    }

    /**
     * last { } throws when no setConsent line was logged at all.
     */
    private fun lastConsent() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.last { it.startsWith("setConsent") }

    /**
     * Also null when more than one prompt exists, so duplicates fail the non-null assertion.
     */
    private fun ratingPrompt(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<ImageDialogFragment>().singleOrNull()

    private fun asks(times: Int) = List(times) { AppRatingUtil.shouldShowAppRating(app) }

    private fun adsLog(prefix: String) = ShadowLog.getLogsForTag("AdaAds").map { it.msg }.filter { it.startsWith(prefix) }

    /**
     * Example: "banner: … excluded A, B" becomes {A, B}. A line without "excluded " would yield
     * the whole line as one entry.
     */
    private fun excludedSizes() = adsLog("banner:").map { it.substringAfter("excluded ").split(", ").toSet() }

    private fun nonPersonalised() = adsLog("non-personalized ads:").map { it.startsWith("non-personalized ads: true") }
}

/*
 * Checks the onboarding overlay in two hosts, MainActivity and the start settings, and also the
 * library's own fragment used directly. The overlay is found as the fragment in a host's
 * full-screen container, and its pages through the ViewPager inside it. Closing, swiping and the
 * finishing link are each checked both in the fragment stack and in the analytics events logged.
 * Two tests load "onboarding/missing" to show that closing works even when no pages can be built.
 */
package de.sydatia.eisprungkalender

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import de.sydatia.eisprungkalender.onboarding.ui.fragment.OnboardingFragment
import de.sydatia.eisprungkalender.onboarding.ui.fragment.OnboardingPageFragment
import de.sydatia.eisprungkalender.utils.presenter.ModalViewPresenter
import framework.letsdev.de.onboarding.ui.fragment.OnboardingFragment as LetsdevOnboarding
import framework.letsdev.de.onboarding.ui.fragment.OnboardingFragmentListener as LetsdevOnboardingListener
import framework.letsdev.de.onboarding.ui.fragment.OnboardingPageFragment as LetsdevOnboardingPage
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

@RunWith(RobolectricTestRunner::class)
class OnboardingTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun onboardingIsShownOnceOverTheCalendarAndClosesWithItsButton() {
        val main = launch(Intent(app, MainActivity::class.java)) as SydatiaActivity
        settle(300)
        val onboarding = onboardingIn(main, R.id.activity_main_full_screen_container)!!
        assertTrue(onboarding.requireView().isShown)
        assertEquals(3, pagerOf(onboarding).adapter!!.count)
        // The first showing stores onboarding-shown in the default shared preferences, which is
        // why the second launch below shows none.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("onboarding-shown", false))

        onboarding.requireView().findViewById<View>(R.id.fragment_onboarding_close_button).performClick()
        settle(100)
        assertNull(onboardingIn(main, R.id.activity_main_full_screen_container))
        // Closing on the first page logs a customEvent with action Überspringen and that page's
        // label, calendar.
        assertTrue(analyticsEvents().any { it.startsWith("logEvent customEvent") && "action=Überspringen" in it && "label=calendar" in it })

        val again = launch(Intent(app, MainActivity::class.java)) as SydatiaActivity
        settle(300)
        assertNull(onboardingIn(again, R.id.activity_main_full_screen_container))
    }

    @Test
    fun swipesAreTrackedAndTheFinishingLinkOnTheLastPageClosesIt() {
        val settings = launch(SettingsActivity.buildIntent(app, SettingsActivity.MODE_START_SETTINGS)) as SydatiaActivity
        settle(300)
        val onboarding = onboardingIn(settings, R.id.activity_settings_full_screen_container)!!
        val pager = pagerOf(onboarding)

        // Two moves log two swipes, each labelled with the page left: 0→1 logs calendar and 1→2
        // logs day.
        pager.currentItem = 1
        pager.currentItem = 2
        settle(100)
        val swipes = analyticsEvents().filter { "action=Swipe" in it }
        assertEquals(2, swipes.size)
        assertTrue("label=calendar" in swipes[0] && "label=day" in swipes[1])
        assertTrue(onboarding.requireView().isShown)

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 2 is the last page.
        val lastPage = onboarding.childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:2")!!
        val webView = lastPage.requireView().findViewById<WebView>(R.id.fragment_onboarding_page_web_view)
        assertTrue("onboarding://finish" in shadowOf(webView).lastLoadDataWithBaseURL.data)
        val client = shadowOf(webView).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.example.com/")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("onboarding://finish")))
        settle(100)

        // Finishing logs onboardingFinished labelled with the last page, reminders, and removes
        // the overlay.
        assertTrue(analyticsEvents().any { it.startsWith("logEvent onboardingFinished") && "label=reminders" in it })
        assertNull(onboardingIn(settings, R.id.activity_settings_full_screen_container))
    }

    @Test
    fun closedOnboardingLeavesNoPagesBehindAndClosesWithoutItsConfig() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        settle(300)
        closeOnboarding(onboardingIn(controller.get(), R.id.activity_main_full_screen_container)!!)
        controller.recreate()
        settle(300)
        val main = controller.get()
        // After closing and recreating the activity, no page fragment may be restored.
        assertTrue(main.supportFragmentManager.fragments.none { it is OnboardingPageFragment })

        val broken = OnboardingFragment.newInstance("onboarding/missing").apply { setListener(main) }
        ModalViewPresenter.presentFragmentModally(R.id.activity_main_full_screen_container, broken, main)
        settle(300)
        // Closing must still work when the config could not be read and no pages exist.
        closeOnboarding(broken)
        assertNull(onboardingIn(main, R.id.activity_main_full_screen_container))
    }

    @Test
    fun theSecondOnboardingCopyKeepsItsPagesToItselfAndClosesWithoutItsConfig() {
        val host = launch(Intent(app, CalendarInfoActivity::class.java)) as SydatiaActivity
        val closed = mutableListOf<String>()
        val listener = object : LetsdevOnboardingListener {
            override fun onDeepLinkTriggered(deepLinkAction: String, page: String) {}
            override fun onCloseButtonClicked(page: String) { closed += page }
            override fun onPageSwiped(page: String) {}
        }
        for (config in listOf("onboarding/onboarding", "onboarding/missing")) {
            val onboarding = LetsdevOnboarding.newInstance(config).apply { setListener(listener) }
            // Each pass replaces the previous onboarding in the content view.
            host.supportFragmentManager.beginTransaction().replace(android.R.id.content, onboarding).commitNow()
            settle(300)
            onboarding.requireView().findViewById<View>(R.id.fragment_onboarding_close_button).performClick()
        }
        // The real config's first page is named calendar; with the missing config the page name is
        // "unknown".
        assertEquals(listOf("calendar", "unknown"), closed)
        // The pages must live only in the onboarding's own child manager, never in the host's.
        assertTrue(host.supportFragmentManager.fragments.none { it is LetsdevOnboardingPage })
    }

    private fun closeOnboarding(onboarding: OnboardingFragment) {
        onboarding.requireView().findViewById<View>(R.id.fragment_onboarding_close_button).performClick()
        settle(300)
    }

    /**
     * A fragment of another type in that container would throw ClassCastException instead of
     * giving null.
     */
    private fun onboardingIn(activity: SydatiaActivity, containerId: Int) =
        activity.supportFragmentManager.findFragmentById(containerId) as OnboardingFragment?

    private fun pagerOf(onboarding: OnboardingFragment) =
        onboarding.requireView().findViewById<ViewPager>(R.id.fragment_onboarding_view_pager)


    /**
     * A GET request for the main frame with a user gesture, the shape of an ordinary link tap.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}

package de.sydatia.eisprungkalender

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import de.sydatia.eisprungkalender.onboarding.ui.fragment.OnboardingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("onboarding-shown", false))

        onboarding.requireView().findViewById<View>(R.id.fragment_onboarding_close_button).performClick()
        settle(100)
        assertNull(onboardingIn(main, R.id.activity_main_full_screen_container))
        assertTrue(analyticsEvents().any { it.startsWith("logEvent customEvent") && "action=Überspringen" in it && "label=calendar" in it })

        val again = launch(Intent(app, MainActivity::class.java)) as SydatiaActivity
        settle(300)
        assertNull(onboardingIn(again, R.id.activity_main_full_screen_container))
    }

    @Test
    fun swipesAreTrackedAndTheFinishingLinkOnTheLastPageClosesIt() {
        val settings = launch(SettingsActivity.buildIntent(app, 1)) as SydatiaActivity
        settle(300)
        val onboarding = onboardingIn(settings, R.id.activity_settings_full_screen_container)!!
        val pager = pagerOf(onboarding)

        pager.currentItem = 1
        pager.currentItem = 2
        settle(100)
        val swipes = analyticsEvents().filter { "action=Swipe" in it }
        assertEquals(2, swipes.size)
        assertTrue("label=calendar" in swipes[0] && "label=day" in swipes[1])
        assertTrue(onboarding.requireView().isShown)

        val lastPage = settings.supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:2")!!
        val webView = lastPage.requireView().findViewById<WebView>(R.id.fragment_onboarding_page_web_view)
        assertTrue("onboarding://finish" in shadowOf(webView).lastLoadDataWithBaseURL.data)
        val client = shadowOf(webView).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.example.com/")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("onboarding://finish")))
        settle(100)

        assertTrue(analyticsEvents().any { it.startsWith("logEvent onboardingFinished") && "label=reminders" in it })
        assertNull(onboardingIn(settings, R.id.activity_settings_full_screen_container))
    }

    private fun onboardingIn(activity: SydatiaActivity, containerId: Int) =
        activity.supportFragmentManager.findFragmentById(containerId) as OnboardingFragment?

    private fun pagerOf(onboarding: OnboardingFragment) =
        onboarding.requireView().findViewById<ViewPager>(R.id.fragment_onboarding_view_pager)


    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}

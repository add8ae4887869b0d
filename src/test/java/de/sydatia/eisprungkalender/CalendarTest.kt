/*
 * Drives the main screen under Robolectric after a first-run setup. startMain launches the app,
 * waits for the start screen to finish, commits a chosen last period date in settings and returns
 * the next activity. The tests then check the bottom tabs, back handling through the active tab,
 * month paging and opening a day, the legend screen, and the calendar's info overlay card.
 */
package de.sydatia.eisprungkalender

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.sydatia.eisprungkalender.components.CalendarDayAdapter
import de.sydatia.eisprungkalender.components.CalendarView
import de.sydatia.eisprungkalender.components.InfoOverlayCard
import de.sydatia.eisprungkalender.fragments.FragmentDay
import de.sydatia.eisprungkalender.fragments.FragmentPageCalendar
import de.sydatia.eisprungkalender.fragments.FragmentPageGuide
import de.sydatia.eisprungkalender.fragments.tab_bar.TabBarFragment
import de.sydatia.eisprungkalender.services.AppHelperService
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication() as SydatiaApplication
    /**
     * A new date is read on each access, so expectations follow the device's current day.
     */
    private val today get() = LocalDate()

    @Test
    fun tabBarSwitchesTabsKeepingStateAndShowsSponsorOnlyWhenConfigured() {
        val main = startMain(today)
        assertEquals(listOf("Kalender", "Community", "Ratgeber", "Mehr"), visibleTabs(main))

        // The calendar page is captured before the tab switch, so the later assertSame proves it
        // was kept and hidden rather than rebuilt.
        val calendar = tabs(main).single() as FragmentPageCalendar
        calendarView(main).buttonNext.performClick()
        selectTab(main, R.id.bottom_navigation_guide)
        assertTrue(calendar.isHidden)
        assertTrue(tabs(main).single { it is FragmentPageGuide }.isVisible)
        selectTab(main, R.id.bottom_navigation_calendar)
        assertSame(calendar, tabs(main).single { it is FragmentPageCalendar })
        assertTrue(calendar.isVisible)
        // The month moved forward before the switch is still shown after switching back, so the
        // page's state survived.
        assertEquals(monthTitle(today.plusMonths(1)), calendarView(main).dateText.text.toString())

        val helper = app.services[AppHelperService.SERVICE_NAME] as AppHelperService
        // Writes a settings file with sponsoring.button.show set to true, then relaunches; the new
        // main screen then shows a fifth Sponsor tab.
        val config = JSONObject().put("sponsoring", JSONObject().put("button", JSONObject().put("show", true)))
        helper.storage.writeJsonToFile(helper.storage.getStorageFile(helper.settings.localFileName), config)
        val sponsored = nextActivity(launch(launcherIntent()))!!
        assertEquals(listOf("Kalender", "Community", "Ratgeber", "Mehr", "Sponsor"), visibleTabs(sponsored))
    }

    @Test
    fun backGoesThroughTheActiveTab() {
        val main = startMain(today)
        selectTab(main, R.id.bottom_navigation_community)
        val web = shadowOf(main.findViewById<android.webkit.WebView>(R.id.web_view))
        // Two history entries let the web view go back once, so the back press is used by the web
        // view and the activity stays open.
        web.pushEntryToHistory("https://forum.example/")
        web.pushEntryToHistory("https://forum.example/thread")
        main.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(main.isFinishing)

        selectTab(main, R.id.bottom_navigation_calendar)
        // On the calendar tab the back press finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun calendarPagesMonthsAndOpensTheTappedDay() {
        val main = startMain(today)
        val view = calendarView(main)
        assertEquals(monthTitle(today), view.dateText.text.toString())
        // Paging back from the current month leaves the title unchanged, so paging stops at
        // today's month.
        view.buttonPrev.performClick()
        assertEquals(monthTitle(today), view.dateText.text.toString())
        view.buttonNext.performClick()
        view.buttonNext.performClick()
        assertEquals(monthTitle(today.plusMonths(2)), view.dateText.text.toString())
        view.buttonPrev.performClick()
        assertEquals(monthTitle(today.plusMonths(1)), view.dateText.text.toString())

        // A separate adapter bound to the same calendar checks that tomorrow's cell is drawn fully
        // opaque.
        val cycleGrid = CalendarDayAdapter(main).apply { setup((main as SydatiaActivity).sydatiaCalendar) }
        assertEquals(1f, cycleGrid.getView(cycleGrid.dateIndex(today.plusDays(1)), null, null).alpha)

        val tapped = today.plusMonths(1).withDayOfMonth(15)
        val position = view.adapter.dateIndex(tapped)
        view.gridView.performItemClick(null, position, view.adapter.getItemId(position))
        val day = nextActivity(main) as DayActivity
        settle { day.viewPager.adapter != null }
        assertEquals(DateTimeFormat.forPattern("d. MMMM").print(tapped), day.title.toString())
        val page = day.supportFragmentManager.fragments.single { it is FragmentDay && it.isResumed }
        // Expected cycle day, with startMain beginning today and 28-day cycles; for example, a
        // tapped date 33 days ahead gives 33 % 28 + 1 = 6.
        val cycleDay = Days.daysBetween(today, tapped).days % 28 + 1
        assertEquals("Zyklustag $cycleDay", page.requireView().findViewById<TextView>(R.id.day_subtitle).text.toString())
    }

    @Test
    fun infoButtonOpensLegendAndOverlayCardStaysDismissedToday() {
        val main = startMain(today)
        main.findViewById<View>(R.id.info_button).performClick()
        val legend = launch(shadowOf(main).nextStartedActivity)
        assertTrue(legend is CalendarInfoActivity)
        assertTrue(visibleTexts(legend.window.decorView).containsAll(listOf("Periode", "Fruchtbare Tage", "Eisprung")))

        val card = overlayCard(main)!!
        // Today is the setup's period begin, so the card announces that the period starts today.
        assertTrue("Heute beginnt deine Periode" in visibleTexts(card))
        card.findViewById<View>(R.id.close_button).performClick()
        selectTab(main, R.id.bottom_navigation_guide)
        selectTab(main, R.id.bottom_navigation_calendar)
        // Once closed, the card stays gone both after switching tabs and in a fresh MainActivity
        // started the same day.
        assertNull(overlayCard(main))
        assertNull(overlayCard(launch(Intent(app, MainActivity::class.java)).also { settle(100) }))

        val page = tabs(main).single { it is FragmentPageCalendar }
        // Detaching and reattaching the page recreates its view. With the period begun 9 days ago,
        // the fertile days start on day 11, two days from today, and the card then shows the
        // two-days-until-fertility text.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        (main as SydatiaActivity).sydatiaCalendar.setInitialPeriodDate(today.minusDays(9))
        calendarView(main).buttonNext.performClick()
        assertTrue(main.getString(R.string.recommended_articles_two_days_until_fertility) in visibleTexts(overlayCard(main)!!))
    }

    private fun startMain(begin: LocalDate): Activity {
        val start = launch(launcherIntent())
        // Waits until the start screen finishes, with 5000 as the limit, before taking the
        // activity it started.
        settle(5000) { start.isFinishing }
        val settings = launch(shadowOf(start).nextStartedActivity)
        pickWith(settings, R.id.last_cycle_button) {
            // DatePicker counts months from 0 while Joda's monthOfYear counts from 1, hence the
            // minus one.
            it.findViewById<DatePicker>(R.id.date_picker).updateDate(begin.year, begin.monthOfYear - 1, begin.dayOfMonth)
        }
        settings.findViewById<View>(R.id.commit_button).performClick()
        return nextActivity(settings)!!.also { settle(100) }
    }

    private fun navigation(main: Activity) = main.findViewById<BottomNavigationView>(R.id.fragment_tab_bar_bottom_navigation)

    private fun visibleTabs(main: Activity): List<String> {
        val menu = navigation(main).menu
        return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
    }

    /**
     * The tab pages live in the child fragment manager of the single TabBarFragment, not in the
     * activity's own.
     */
    private fun tabs(main: Activity): List<Fragment> =
        (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<TabBarFragment>().single().childFragmentManager.fragments

    private fun calendarView(main: Activity) = main.findViewById<CalendarView>(R.id.fragment_page_calendar_calendar_view)

    /**
     * Returns null when no visible InfoOverlayCard is a direct child of the overlay container.
     */
    private fun overlayCard(main: Activity): View? =
        main.findViewById<android.view.ViewGroup>(R.id.fragment_page_calendar_info_overlay_container)
            .let { container -> (0 until container.childCount).map { container.getChildAt(it) } }
            .firstOrNull { it is InfoOverlayCard && it.isShown }

    private fun monthTitle(date: LocalDate) = DateTimeFormat.forPattern("MMMM yyyy").print(date)
}

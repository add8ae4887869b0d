/*
 * Checks ArticleListFragment inside CalendarInfoActivity. First the request fails and the error
 * view appears. Then an entry placed in the Volley disk cache answers the retry, so the list shows
 * its header rows and the served articles, and tapping an article opens it in WebViewActivity. The
 * second test counts local broadcast receivers and Volley network dispatcher threads across a
 * detach, an attach and a remove.
 */
package de.sydatia.eisprungkalender

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Cache
import com.android.volley.NetworkDispatcher
import de.sydatia.eisprungkalender.fragments.articles.ArticleListFragment
import de.sydatia.eisprungkalender.networking.RequestType
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecommendedArticlesTest : AppTest() {

    /**
     * Titles map to links so that a clicked row's text can be turned into its expected URL.
     */
    private val links = mapOf(
        "Zyklus verstehen" to "https://www.site-a.example/ratgeber/zyklus",
        "Eisprung berechnen" to "https://www.site-a.example/ratgeber/eisprung")

    @Test
    fun listShowsTheCycleHeaderAndServedArticlesOpensThemAndShowsTheErrorWhenTheRequestFails() {
        val app = RuntimeEnvironment.getApplication()
        val today = LocalDate()
        val host = launch(Intent(app, CalendarInfoActivity::class.java)) as SydatiaActivity
        // A period beginning today is what puts the period-begin header texts at the top of the
        // list.
        host.sydatiaCalendar.setInitialPeriodDate(today)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ArticleListFragment.newInstance(today)).commitNow()
        val error = host.findViewById<View>(R.id.fragment_article_list_error_container)
        // Nothing is cached yet and no server answers, so the first request ends in the error
        // view.
        settle(5000) { error.isShown }
        assertTrue(error.isShown)

        // Volley answers from the shared queue's disk cache before it asks the network.
        val url = "https://requests.example/apps/" + RequestType.ARTICLE_RECOMMENDATIONS.getUrlPath()
        val articles = links.entries.joinToString { (title, link) -> """{"title": "$title", "link_path": "$link", "img_url": ""}""" }
        volleyQueue!!.cache.put(url, Cache.Entry().apply {
            data = """{"editorial_teaser": {"version": 1, "articles": [$articles]}}""".toByteArray()
            // Both TTLs at maximum keep the entry from expiring or being refreshed, so no network
            // call follows it.
            ttl = Long.MAX_VALUE
            softTtl = Long.MAX_VALUE
        })
        host.findViewById<View>(R.id.fragment_article_list_retry_button).performClick()
        val list = host.findViewById<RecyclerView>(R.id.fragment_article_list_recycler_view)
        settle(5000) { list.childCount == 3 }
        val texts = visibleTexts(list)
        assertEquals(listOf(app.getString(R.string.recommended_articles_period_begin),
            app.getString(R.string.recommended_articles_period_begin_description), "Empfohlene Artikel"), texts.take(3))
        // Compared as a set because the order of the articles is not asserted.
        assertEquals(links.keys, texts.drop(3).toSet())

        // Child 2 is the row whose text is texts[4], so its link must be the one passed to
        // WebViewActivity and logged.
        list.getChildAt(2).performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals(links[texts[4]], opened.getStringExtra(WebViewActivity.EXTRA_URL))
        assertTrue(analyticsEvents().any { "label=${links[texts[4]]}" in it })
    }

    @Test
    fun aRebuiltListSharesOneRequestQueueAndLeavesNoReceiverBehind() {
        // Volley starts four NetworkDispatcher threads per queue, so at most four new ones means
        // at most one new queue.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val threadsBefore = dispatchers()
        val host = launch(Intent(RuntimeEnvironment.getApplication(), CalendarInfoActivity::class.java)) as SydatiaActivity
        // Reflection into LocalBroadcastManager's private receiver map, whose size counts the
        // registered receivers.
        val receivers = LocalBroadcastManager::class.java.getDeclaredField("mReceivers").apply { isAccessible = true }
            .get(LocalBroadcastManager.getInstance(host)) as Map<*, *>
        val before = receivers.size
        val list = ArticleListFragment.newInstance(LocalDate())
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        host.supportFragmentManager.beginTransaction().detach(list).commitNow()
        host.supportFragmentManager.beginTransaction().attach(list).commitNow()
        // Detach and attach must leave exactly two receivers registered, not four.
        assertEquals(before + 2, receivers.size)
        assertTrue(dispatchers() - threadsBefore <= 4)
        host.supportFragmentManager.beginTransaction().remove(list).commitNow()
        // Removing the fragment must unregister both.
        assertEquals(before, receivers.size)
    }
}

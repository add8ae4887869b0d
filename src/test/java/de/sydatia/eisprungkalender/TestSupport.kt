/*
 * Shared groundwork for the app's Robolectric tests. AppTest points the application's static
 * instance at each test's new application before the test runs. After the test it clears the
 * statics that still hold the previous application: the Picasso singleton, the database helper and
 * the Volley queue. The top-level helpers drive the main looper while background work finishes
 * (settle), and launch, nextActivity, pickWith and selectTab build on that. The rest read back
 * what the app did through started intents, the log and the visible view tree.
 */
package de.sydatia.eisprungkalender

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.volley.RequestQueue
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.quarovel.sydatia.model.data.database.DatabaseManager
import com.squareup.picasso.Picasso
import de.sydatia.eisprungkalender.manager.ConsentHandler
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.networking.VolleyRequestHandler
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Robolectric makes a new application for every test in one JVM, while the app keeps some of it
 * in statics as a real process would: each test binds those to its own application.
 */
abstract class AppTest {
    @Before
    fun bindApplication() {
        // The property is delegated, so its value lives in the delegate's _value field.
        // Overwriting that field makes the property return this test's application even after an
        // earlier test filled it.
        val delegate = SydatiaApplication::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(delegate, RuntimeEnvironment.getApplication())
    }

    @After
    fun releaseStatics() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // The helper is closed before it is cleared, so the database connection opened for this
        // test's application is not left open into the next test.
        val database = DatabaseManager::class.java.getDeclaredField("helper").apply { isAccessible = true }
        (database.get(null) as OrmLiteSqliteOpenHelper?)?.close()
        database.set(null, null)
        ConsentHandler.requiresRefresh = true
        // Stopping the queue ends its dispatcher threads. Clearing the field lets the next test's
        // first request make a fresh queue.
        volleyQueue?.stop()
        volleyQueueField.set(null, null)
    }
}

private val volleyQueueField = VolleyRequestHandler::class.java.getDeclaredField("requestQueue").apply { isAccessible = true }

/** The one request queue the app's requests share, once the first request has made it. */
val volleyQueue get() = volleyQueueField.get(null) as RequestQueue?

/**
 * Lets the app's background tasks (AsyncTask threads) finish and delivers what they post to the
 * main thread, until the condition holds or the time runs out.
 */
fun settle(millis: Long = 3000, until: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + millis
    // At least one round always runs. So settle(0) idles the looper, checks the condition, sleeps
    // 20 ms and idles once more. With the default condition, settle(300) keeps going for at most
    // about 15 rounds.
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (until()) return
        // The pause gives background threads time to post their results before the next idle.
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Starts the activity an intent names, as the system would, and brings it to the resumed state. */
fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The activity that [from] started next, once its background work has finished. */
fun nextActivity(from: Activity, millis: Long = 5000): Activity? {
    var next: Intent? = null
    // Each nextStartedActivity call removes the intent it returns, so the intent that ends the
    // wait is kept in next. A null result means nothing was started within millis.
    settle(millis) { next = shadowOf(from).nextStartedActivity; next != null }
    return next?.let { launch(it) }
}

/** Clicks a view that opens a picker for a result, confirms the picker and hands its result back. */
fun pickWith(activity: Activity, buttonId: Int, confirm: (Activity) -> Unit = {}) {
    activity.findViewById<View>(buttonId).performClick()
    val started = shadowOf(activity).nextStartedActivityForResult
    // The same start is also queued as a plain started activity. Taking it off keeps it from
    // turning up in a later nextStartedActivity check.
    shadowOf(activity).nextStartedActivity
    val picker = launch(started.intent)
    confirm(picker)
    picker.findViewById<View>(R.id.commit_button).performClick()
    shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
}

/** The intent the launcher sends to start the app. */
fun launcherIntent(): Intent {
    val app = RuntimeEnvironment.getApplication()
    return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
}

/** The calendar as storage holds it now. */
fun reloadedCalendar() = OvCalendar((RuntimeEnvironment.getApplication() as SydatiaApplication).services).apply { load() }

/** Selects a tab of the main screen's bottom navigation, as a tap on it does. */
fun selectTab(main: Activity, itemId: Int) {
    main.findViewById<BottomNavigationView>(R.id.fragment_tab_bar_bottom_navigation).selectedItemId = itemId
    settle(300)
}

/** The events the app sent to analytics so far. */
fun analyticsEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("logEvent ") }

/** The texts a user sees on the screen, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    // isShown is false when the view or any of its ancestors is hidden, so a hidden group drops
    // its whole subtree.
    !view.isShown -> emptyList()
    // Children are visited depth first in index order. A row holding a title and a GONE subtitle
    // gives just the title, and blank texts are dropped too.
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

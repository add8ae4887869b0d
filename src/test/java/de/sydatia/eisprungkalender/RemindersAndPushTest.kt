/*
 * Checks, under Robolectric, that the reminder alarms and push notifications reach the right
 * screens. The reminder tests move the default time zone with localHour, write the reminder
 * switches and a cycle start, call updateNotifications on the app helper and read the result from
 * the shadow AlarmManager. They tell alarms apart by the notification id carried in each alarm's
 * PendingIntent. The push tests feed messages straight into FirebaseService and follow the content
 * intent of the posted notification. restoreZone undoes every zone change after each test, so test
 * order does not matter.
 */
package de.sydatia.eisprungkalender

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import de.sydatia.eisprungkalender.services.AppHelperService
import de.sydatia.eisprungkalender.services.FirebaseService
import de.sydatia.eisprungkalender.services.NotificationPublisher
import de.sydatia.eisprungkalender.services.SydatiaPreferences
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RemindersAndPushTest : AppTest() {
    private val url = "https://www.example.com/forum/thread"
    /**
     * Getters rather than stored values, so each read goes to the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SydatiaApplication
    private val helper get() = app.services.get<AppHelperService>(AppHelperService.SERVICE_NAME)
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Both defaults are captured when the test instance is built, before localHour changes them.
     * They are kept apart because the tests read time through both java.util and Joda.
     */
    private val zone = TimeZone.getDefault()
    private val jodaZone = DateTimeZone.getDefault()

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
        DateTimeZone.setDefault(jodaZone)
    }

    @Test
    fun fertileReminderIsPostedAndOpensTheCalendar() {
        // Local noon, so today's 21:00 still lies ahead.
        localHour(12)
        reminders(folic = true, fertile = true)
        storeCycle(LocalDate().minusDays(10))

        helper.updateNotifications()
        // With both switches on there is one alarm per reminder. The set comparison ignores their
        // order.
        assertEquals(setOf(FOLIC, FERTILE), alarms.scheduledAlarms.map { idOf(it) }.toSet())

        // Firing the fertile alarm makes the publisher post a notification under the same id the
        // alarm carried.
        alarms.fireAlarm(alarms.scheduledAlarms.single { idOf(it) == FERTILE })
        settle(100)
        val notification = notifications.getNotification(FERTILE)
        assertEquals(app.getString(R.string.fertile_notification_text), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Sending the content intent must start MainActivity, seen as the application's next
        // started activity.
        notification.contentIntent.send()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun fertileReminderRingsAt21OnTheEveningBeforeTheNextFertileDay() {
        reminders(folic = false, fertile = true)

        localHour(12)
        var today = LocalDate()
        // The cycle began ten days ago at the default length of 28. The test expects the reminder
        // tonight at 21:00, the evening before the first fertile day.
        storeCycle(today.minusDays(10))
        helper.updateNotifications()
        assertRingsOnceAt(today, 21)

        // One day later in the cycle that evening has passed, so the reminder moves to the same
        // cycle day of the next cycle. The next cycle starts at today + 17, and 17 + 10 gives
        // today + 27.
        storeCycle(today.minusDays(11))
        helper.updateNotifications()
        assertRingsOnceAt(today.plusDays(27), 21)

        // At 22:00 today's 21:00 is already past, so the same cycle as in the first case rings
        // only in the next cycle: today + 18 + 10 = today + 28.
        localHour(22)
        today = LocalDate()
        storeCycle(today.minusDays(10))
        helper.updateNotifications()
        assertRingsOnceAt(today.plusDays(28), 21)
    }

    @Test
    fun folicReminderRepeatsDailyAt19AndEachSwitchDecidesItsAlarm() {
        localHour(12)
        storeCycle(LocalDate().minusDays(10))

        reminders(folic = true, fertile = false)
        helper.updateNotifications()
        // A second update must still leave a single alarm, so repeated updates never add a second
        // one.
        helper.updateNotifications()
        val folic = alarms.scheduledAlarms.single()
        assertEquals(FOLIC, idOf(folic))
        // The trigger is compared in whole seconds, so milliseconds in the computed time do not
        // matter. The alarm repeats daily from today's 19:00.
        assertEquals(LocalDate().toDateTime(LocalTime(19, 0)).millis / 1000, folic.triggerAtMs / 1000)
        assertEquals(AlarmManager.INTERVAL_DAY, folic.intervalMs)

        // Switching folic off and fertile on must leave only the fertile alarm, so each update
        // also cancels the alarm of a reminder that is off.
        reminders(folic = false, fertile = true)
        helper.updateNotifications()
        assertEquals(listOf(FERTILE), alarms.scheduledAlarms.map { idOf(it) })

        reminders(folic = false, fertile = false)
        helper.updateNotifications()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun bootSchedulesTheRemindersAgain() {
        reminders(folic = true, fertile = true)
        storeCycle(LocalDate().minusDays(10))

        // A boot broadcast alone, with no call to updateNotifications, must schedule both alarms.
        // It must post no notification.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        settle(100)

        assertEquals(setOf(FOLIC, FERTILE), alarms.scheduledAlarms.map { idOf(it) }.toSet())
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun pushWithUrlOpensThePageAboveTheCalendar() {
        val service = Robolectric.buildService(FirebaseService::class.java).create().get()
        // Only the data map decides the target; "x" is just the recipient given to
        // RemoteMessage.Builder.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("url", url).build())

        // The content intent holds two intents, so opening it builds a back stack with the
        // calendar under the web page.
        val stack = shadowOf(notifications.allNotifications.single().contentIntent).savedIntents
        assertEquals(listOf(MainActivity::class.java.name, WebViewActivity::class.java.name), stack.map { it.component?.className })

        // The loaded URL only has to start with the pushed one, which leaves room for anything
        // appended to it.
        val page = launch(stack.last())
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.startsWith(url))
    }

    @Test
    fun pushWithoutUrlOpensTheCalendar() {
        val service = Robolectric.buildService(FirebaseService::class.java).create().get()
        // A message with no "url" key and one with an empty url must both open MainActivity alone.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("other", url).build())
        service.onMessageReceived(RemoteMessage.Builder("x").addData("url", "").build())

        val targets = notifications.allNotifications.map { shadowOf(it.contentIntent).savedIntent.component?.className }
        assertEquals(listOf(MainActivity::class.java.name, MainActivity::class.java.name), targets)
    }

    @Test
    fun backgroundPushUrlReachesTheWebViewThroughStartAndMain() {
        // Both upgrade flags are marked complete and a cycle is stored. In that state the test
        // expects the launcher to lead on to MainActivity.
        SydatiaPreferences.fromContext(app).run { upgrade1Complete(true); upgrade2Complete(true) }
        storeCycle(LocalDate().minusDays(10))
        // The launcher carries the push's url and tab extras. The start activity must hand them to
        // MainActivity, which then opens WebViewActivity with the url.
        val launcher = launcherIntent()
            .putExtra("url", url).putExtra("tab", "1")

        val main = nextActivity(launch(launcher))!!
        assertEquals(MainActivity::class.java, main.javaClass)
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals(url, page.getStringExtra(WebViewActivity.EXTRA_URL))
    }

    /**
     * This only writes the preferences; nothing is scheduled until updateNotifications runs.
     */
    private fun reminders(folic: Boolean, fertile: Boolean) {
        val preferences = SydatiaPreferences.fromContext(app)
        preferences.folicReminder(folic)
        preferences.fertileReminder(fertile)
    }

    /**
     * The period start is saved, so updateNotifications works from a stored cycle.
     */
    private fun storeCycle(begin: LocalDate) {
        helper.calendar.setInitialPeriodDate(begin)
        helper.calendar.save()
    }

    /** Moves the default time zone so that the wall clock now shows the given hour. */
    private fun localHour(hour: Int) {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
        // Example: for 12 with UTC at 8, (12 − 8 + 36) % 24 − 12 = 4, giving GMT+04:00. For 22
        // with UTC at 3, 55 % 24 − 12 = −5, and GMT−05:00 shows 22 on the day before. Adding 36
        // keeps the sum positive before the modulo, and the offset stays within −12 … +11.
        val offset = (hour - utcHour + 36) % 24 - 12
        // "%+03d" always writes a sign and two digits, as in GMT+04:00 or GMT-05:00.
        val timeZone = TimeZone.getTimeZone(String.format("GMT%+03d:00", offset))
        TimeZone.setDefault(timeZone)
        // Joda keeps its own default zone, so without this LocalDate() would still use the old
        // one.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(timeZone))
    }

    /**
     * Expects exactly one alarm, the fertile one, at the exact millisecond of that date and hour
     * in the current default zone. It must not repeat (interval 0).
     */
    private fun assertRingsOnceAt(date: LocalDate, hour: Int) {
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(FERTILE, idOf(alarm))
        assertEquals(date.toDateTime(LocalTime(hour, 0)).millis, alarm.triggerAtMs)
        assertEquals(0L, alarm.intervalMs)
    }

    /**
     * Reads the id from the intent saved in the alarm's PendingIntent. An alarm without the extra
     * yields 0.
     */
    private fun idOf(alarm: ScheduledAlarm) =
        shadowOf(alarm.operation).savedIntent.getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0)

    private companion object {
        const val FOLIC = NotificationPublisher.NOTIFICATION_ID_FOLIC
        const val FERTILE = NotificationPublisher.NOTIFICATION_ID_FERTILE
    }
}

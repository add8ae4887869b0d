/*
 * Schedules and posts two reminders: a daily folic reminder at 19:00, and a one-shot reminder at
 * 21:00 on the evening before the next fertile date. updateNotifications rebuilds both alarms from
 * the saved preferences. Each builder packs a finished Notification and its id into a broadcast
 * PendingIntent aimed back at this receiver. When an alarm fires, onReceive posts the carried
 * notification under that id. On a boot broadcast it reschedules both alarms. Each update cancels
 * its alarm before setting a new one, so a reminder does not gain a second alarm.
 */
package de.sydatia.eisprungkalender.services

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import de.sydatia.eisprungkalender.MainActivity
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaApplication
import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.utils.NotificationUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.joda.time.LocalDate

class NotificationPublisher : BroadcastReceiver() {
	companion object {
		const val TAG = "NotificationPublisher"
		const val NOTIFICATION_ID = "notification-id"
		const val NOTIFICATION = "notification"
		const val NOTIFICATION_ID_FOLIC = 1
		const val NOTIFICATION_ID_FERTILE = 2

		@SuppressLint("UnspecifiedImmutableFlag")
		fun updateNotifications(context: Context) {
			updateFolicNotifications(context)
			updateFertileNotifications(context)
		}

		private fun createNotification(
			context: Context,
			message: Int,
			channelId: String
		): Notification {
			val title = context.getString(R.string.app_name)
			val intent = Intent(context, MainActivity::class.java)
			val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			// makeRestartActivityTask makes a tap start MainActivity as the root of a fresh task;
			// both reminders use request code 0 here, and FLAG_UPDATE_CURRENT lets the later one
			// replace the earlier one's extras.
			val pendingIntent = PendingIntent.getActivity(context, 0, Intent.makeRestartActivityTask(intent.component), flags)
			return NotificationUtil.createNotification(
				context,
				title,
				context.getString(message),
				channelId,
				pendingIntent
			)
		}

		@SuppressLint("UnspecifiedImmutableFlag")
		private fun buildFolicIntent(context: Context): PendingIntent {
			val notificationIntent = Intent(context, NotificationPublisher::class.java)
			notificationIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_ID_FOLIC)
			notificationIntent.putExtra(
				NOTIFICATION,
				createNotification(
					context,
					R.string.folic_notification_text,
					NotificationUtil.FOLIC_NOTIFICATION_CHANNEL_ID
				)
			)
			// The request code NOTIFICATION_ID_FOLIC keeps this PendingIntent apart from the
			// fertile one, because extras do not count when intents are matched. As a result,
			// cancel in updateFolicNotifications removes only the folic alarm.
			return PendingIntent.getBroadcast(
				context, NOTIFICATION_ID_FOLIC, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			)
		}

		@SuppressLint("UnspecifiedImmutableFlag")
		private fun buildFertileIntent(context: Context): PendingIntent {
			val notificationIntent = Intent(context, NotificationPublisher::class.java)
			notificationIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_ID_FERTILE)
			notificationIntent.putExtra(
				NOTIFICATION,
				createNotification(
					context,
					R.string.fertile_notification_text,
					NotificationUtil.FERTILE_NOTIFICATION_CHANNEL_ID
				)
			)
			return PendingIntent.getBroadcast(
				context, NOTIFICATION_ID_FERTILE, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			)
		}

		private fun updateFolicNotifications(context: Context) {
			val alarmManager =
				context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			val pendingIntent = buildFolicIntent(context)
			// The cancel runs even when the preference is off, so turning the reminder off removes
			// an alarm that is already pending.
			alarmManager.cancel(pendingIntent)
			val preferences = SydatiaPreferences.fromContext(context)
			if (preferences.folicReminder()) {
				val triggerTime: Calendar = Calendar.getInstance()
				// Repeats daily from 19:00:00 of the current day, or of the next day once that has
				// passed, so a late update does not post one at once.
				triggerTime[Calendar.HOUR_OF_DAY] = 19
				triggerTime.set(Calendar.MINUTE, 0)
				triggerTime.set(Calendar.SECOND, 0)
				if (triggerTime.timeInMillis < System.currentTimeMillis()) triggerTime.add(Calendar.DAY_OF_MONTH, 1)
				alarmManager.setRepeating(
					AlarmManager.RTC_WAKEUP,
					triggerTime.timeInMillis,
					AlarmManager.INTERVAL_DAY,
					pendingIntent
				)
				Log.d(
					TAG, "updated Folic: " + SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss",
						Locale.GERMAN
					).format(triggerTime.time)
				)
			}
		}

		private fun updateFertileNotifications(context: Context) {
			val alarmManager =
				context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			val pendingIntent = buildFertileIntent(context)
			alarmManager.cancel(pendingIntent)
			val preferences = SydatiaPreferences.fromContext(context)
			if (preferences.fertileReminder()) {
				val triggerTime: Calendar = Calendar.getInstance()
				triggerTime.timeInMillis = System.currentTimeMillis()
				var date = LocalDate()
				// At 21:00 or later, this evening's reminder slot has already passed, so the
				// lookup starts from tomorrow's date instead of today's.
				if (triggerTime[Calendar.HOUR_OF_DAY] >= 21) {
					date = date.addDays(1)
				}
				val services = (context.applicationContext as SydatiaApplication).services
				val helperService = services.get<AppHelperService>(AppHelperService.SERVICE_NAME)
				helperService.calendar.loadIfNeeded()
				// If there is no upcoming fertile date, the function returns here: the alarm stays
				// cancelled and nothing is logged.
				val nextFertile = helperService.calendar.nextFertileDate(date.dateOnly()) ?: return
				// remind on the evening before the next fertile day
				triggerTime.timeInMillis = nextFertile.addDays(-1).toDate().time
				// Example: a next fertile date on the 15th gives a trigger at 21:00:00 on the
				// 14th, in the device's time zone.
				triggerTime[Calendar.HOUR_OF_DAY] = 21
				triggerTime.set(Calendar.MINUTE, 0)
				triggerTime.set(Calendar.SECOND, 0)
				// This alarm is one-shot, unlike the repeating folic alarm, so it is set again
				// only by a later updateNotifications call, such as the one made on boot.
				alarmManager[AlarmManager.RTC_WAKEUP, triggerTime.timeInMillis] =
					pendingIntent
				Log.d(
					TAG, "updated Fertile: " + SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss",
						Locale.GERMAN
					).format(triggerTime.time)
				)
			}
		}
	}

	/**
	 * Handles two kinds of broadcast: the id extra picks the notification to post, and the intent
	 * action decides whether to reschedule.
	 */
	override fun onReceive(context: Context, intent: Intent) {
		val notificationManager =
			context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// The default of 0 matches neither reminder id, so a boot intent without extras posts
		// nothing.
		val id = intent.getIntExtra(NOTIFICATION_ID, 0)
		Log.d(TAG, "onReceive: $id")
		if (id == NOTIFICATION_ID_FOLIC || id == NOTIFICATION_ID_FERTILE) {
			val notification = intent.getParcelableExtra<Notification>(NOTIFICATION)
			if (notification != null) {
				notificationManager.notify(id, notification)
			}
		}
		// Alarms do not survive a reboot, so the boot broadcast rebuilds both of them from the
		// preferences.
		if (intent.action == "android.intent.action.BOOT_COMPLETED") {
			updateNotifications(context)
		}
	}
}

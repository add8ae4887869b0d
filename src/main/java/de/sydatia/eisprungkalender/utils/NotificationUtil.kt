package de.sydatia.eisprungkalender.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import de.sydatia.eisprungkalender.R

/**
 * Helper for creating notifications and notification channels.
 */
object NotificationUtil {
    /**
     * Notification ID's
     */
    const val GENERAL_NOTIFICATION_CHANNEL_ID = "General-notification-channel"
    /**
     * Each ID names a system channel. Renaming one creates a new channel, and the old one stays in
     * the system settings.
     */
    const val FOLIC_NOTIFICATION_CHANNEL_ID = "Folic-notification-channel"
    const val FERTILE_NOTIFICATION_CHANNEL_ID = "Fertile-notification-channel"


    /**
     * Create a notification including a text and a title according to their IDs.
     *
     * @param context             The context to reference the notification
     * @param contentTitle        The title of the notification
     * @param contentText         The text of the notification
     * @param channelId           The a notification channel ID, should be one of [.GENERAL_NOTIFICATION_CHANNEL_ID], [.FOLIC_NOTIFICATION_CHANNEL_ID] and [.FERTILE_NOTIFICATION_CHANNEL_ID]
     * @param contentIntent       The next activity to open when clicking of the notification. This can be null if the user should not be further redirected
     *
     * @return The notification
     */
    fun createNotification(
        context: Context,
        contentTitle: String?,
        contentText: String?,
        channelId: String,
        contentIntent: PendingIntent?
    ): Notification {
        // On Android 8+, a notification whose channel was never created through
        // createNotificationChannels is not displayed.
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setContentTitle(contentTitle)
        builder.setContentText(contentText)
        builder.setSmallIcon(R.mipmap.ic_notification)
        builder.setStyle(NotificationCompat.BigTextStyle())
        builder.setContentIntent(contentIntent)
        val notification = builder.build()
        // FLAG_AUTO_CANCEL removes the notification when the user taps it, the same as
        // setAutoCancel(true) on the builder.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        return notification
    }

    /**
     * Different notification types
     */
    enum class NotificationType {
        General,
        Folic,
        Fertile
    }

    /**
     * Each notification channel has a title and a description.
     *
     * @param context
     */
    fun createNotificationChannels(context: Context) {
        // Creating an existing channel again only updates its name and description. Importance the
        // user changed is kept, so this can run on every start.
        createNotificationChannel(
            context,
            GENERAL_NOTIFICATION_CHANNEL_ID,
            getChannelTitle(NotificationType.General),
            getChannelDescription(NotificationType.General)
        )
        createNotificationChannel(
            context,
            FERTILE_NOTIFICATION_CHANNEL_ID,
            getChannelTitle(NotificationType.Fertile),
            getChannelDescription(NotificationType.Fertile)
        )
        createNotificationChannel(
            context,
            FOLIC_NOTIFICATION_CHANNEL_ID,
            getChannelTitle(NotificationType.Folic),
            getChannelDescription(NotificationType.Folic)
        )
    }

    private fun createNotificationChannel(
        context: Context,
        channelId: String,
        channelTitleId: Int,
        channelDescriptionId: Int
    ) {
        // NotificationChannel exists only from API 26, so this must only run on Android 8 or
        // newer.
        val channel = NotificationChannel(channelId, context.getString(channelTitleId), NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = context.getString(channelDescriptionId)
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // If the manager is unavailable, the channel is silently not created.
        notificationManager?.createNotificationChannel(channel)
    }

    /**
     * Returns a string resource ID, resolved by the caller with context.getString.
     */
    private fun getChannelTitle(notificationType: NotificationType): Int {
        return when (notificationType) {
            NotificationType.Fertile -> R.string.notification_channel_fertile_title
            NotificationType.Folic -> R.string.notification_channel_folic_title
            NotificationType.General -> R.string.notification_channel_general_title
            else -> R.string.notification_channel_general_title
        }
    }

    private fun getChannelDescription(notificationType: NotificationType): Int {
        return when (notificationType) {
            NotificationType.Fertile -> R.string.notification_channel_fertile_description
            NotificationType.Folic -> R.string.notification_channel_folic_description
            NotificationType.General -> R.string.notification_channel_general_description
            else -> R.string.notification_channel_general_description
        }
    }
}

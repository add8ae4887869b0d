/*
 * Turns each incoming Firebase push message into a local notification. When the message data has a
 * non-empty "url" entry, a tap opens WebViewActivity for that URL on top of its parent back stack.
 * Otherwise a tap restarts MainActivity as a fresh task. The message's hashCode is the
 * notification id, so messages with different hashes appear as separate notifications.
 */
package de.sydatia.eisprungkalender.services

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import com.google.common.base.Strings
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.sydatia.eisprungkalender.MainActivity
import de.sydatia.eisprungkalender.WebViewActivity
import de.sydatia.eisprungkalender.utils.NotificationUtil

class FirebaseService: FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val pendingIntent =
            if (remoteMessage.data.isNotEmpty() && !Strings.isNullOrEmpty(remoteMessage.data[FIREBASE_KEY_URL])) {
                // A message without a notification title passes an empty string to
                // WebViewActivity.
                val message = remoteMessage.notification?.title ?: ""
                val intent =
                    WebViewActivity.buildIntent(applicationContext,  message, remoteMessage.data[FIREBASE_KEY_URL].toString(), false, true, false);

                TaskStackBuilder.create(this).run{
                    // Adds any parent activities declared for WebViewActivity, so Back from the
                    // page leads into the app rather than out of it.
                    addNextIntentWithParentStack(intent)
                    // FLAG_IMMUTABLE is required when targeting Android 12 and later.
                    // The message's hash, also its notification id below, is the request code, so a
                    // later push does not replace this one's URL through FLAG_UPDATE_CURRENT.
                    getPendingIntent(remoteMessage.hashCode(), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                }
            } else {
                createPendingIntent()
            }

        // Title and body are null when the push carries only data.
        val notification = NotificationUtil.createNotification(
            this,
            remoteMessage.notification?.title,
            remoteMessage.notification?.body,
            NotificationUtil.GENERAL_NOTIFICATION_CHANNEL_ID,
            pendingIntent
        )
        val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        // Posting again with an id that is already shown replaces that notification.
        notificationManagerCompat.notify(remoteMessage.hashCode(), notification)
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every fallback notification share one
     * PendingIntent. That is harmless because the restart intent is identical each time.
     */
    private fun createPendingIntent(): PendingIntent =
        PendingIntent.getActivity(
            applicationContext,
            0,
            Intent.makeRestartActivityTask(
                Intent(
                    this,
                    MainActivity::class.java
                ).component
            ),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    companion object {
        private const val FIREBASE_KEY_URL = "url";
    }
}

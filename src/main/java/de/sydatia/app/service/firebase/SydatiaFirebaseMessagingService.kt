/*
 * Turns each received Firebase message into a notification on the general channel, using the
 * message's notification title and body. When the data payload carries a non-empty url, tapping
 * the notification opens MainActivity on that url without a toolbar. The message's hashCode serves
 * as both the notification id and the pending-intent request code.
 */
package de.sydatia.app.service.firebase

import android.app.Notification
import android.app.PendingIntent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import de.sydatia.app.R
import de.sydatia.app.activity.MainActivity
import de.sydatia.app.util.log

class SydatiaFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val GENERAL_NOTIFICATION_CHANNEL_ID = "general-notification-channel"
        const val FIREBASE_KEY_URL = "url"
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        log("Handling received notification message.")
        val newNotification = createNotification(message)

        // Notification ids come from hashCode, so two messages with an equal hash replace each
        // other's notification.
        NotificationManagerCompat.from(this)
                .notify(message.hashCode(), newNotification)

    }

    private fun createNotification(remoteMessage: RemoteMessage): Notification {
        val context = this
        val builder = NotificationCompat.Builder(context, GENERAL_NOTIFICATION_CHANNEL_ID)
                .setContentTitle(remoteMessage.notification?.title)
                .setContentText(remoteMessage.notification?.body)
                .setSmallIcon(R.mipmap.ic_launcher_sydatia)

        // When the url is missing or empty, the notification gets no content intent, so tapping it
        // opens nothing.
        val urlToOpen = remoteMessage.data[FIREBASE_KEY_URL]

        if (urlToOpen != null && urlToOpen.isNotEmpty()) {
            val contentIntent = MainActivity.newIntent(
                    context = context,
                    url = urlToOpen,
                    showToolbar = false)
            // The request code is the notification's id, so each notification keeps its own extras.
            val contentPendingIntent = PendingIntent.getActivity(context, remoteMessage.hashCode(), contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            builder.setContentIntent(contentPendingIntent)
        }

        // This priority applies on Android versions without notification channels; on later
        // versions the channel's importance decides.
        builder.priority = NotificationCompat.PRIORITY_DEFAULT

        return builder.build()
    }
}

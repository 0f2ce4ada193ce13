package de.sydatia.app.util.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import de.sydatia.app.R

fun createNotificationChannels(context: Context) {
    // Keep this ID stable. Re-creating an existing channel updates only its name and description,
    // and the user's importance settings stay.
    createNotificationChannel(
        context,
        "general-notification-channel",
        R.string.notification_channel_general_title,
        R.string.notification_channel_general_description
    )
}

/**
 * Creates an [NotificationChannel].
 *
 * @param context
 *  The app's context.
 * @param channelId
 *  The ID of the channel being created.
 * @param channelTitle
 *  The new channel title (localized)
 * @param channelDescription
 *  The new channel description (localized)
 */
fun createNotificationChannel(
    context: Context,
    channelId: String,
    channelTitle: Int,
    channelDescription: Int
) {
    // NotificationChannel needs API 26 or later.
    val channel = NotificationChannel(
        channelId, context.getString(channelTitle), NotificationManager.IMPORTANCE_DEFAULT
    )

    channel.description = context.getString(channelDescription)

    context.getSystemService(NotificationManager::class.java).createNotificationChannel(
        channel
    )
}

package de.sydatia.app.util.notification

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import de.sydatia.app.util.log
import de.sydatia.app.util.logError

/**
 * Takes care of everything which is related to
 * Notifications and Tokens for supporting Push Notifications
 */
class NotificationHandler {

    /**
     * Creates the notification channels of the app and logs the Firebase token
     */
    fun setup(context: Context) {
        // Safe to call at every start: channels with existing IDs are not duplicated.
        createNotificationChannels(context)
        FirebaseMessaging.getInstance().token.addOnCompleteListener { onTokenTaskComplete(it) }
    }

    /**
     * Just logs the FirebaseToken or a given error
     *
     * @param task The task which we get from Firebase
     */
    private fun onTokenTaskComplete(task: Task<*>) {
        if (task.isSuccessful) {
            // The result is cast to String; the full token is written to the log.
            val token = task.result as String
            log("Firebase token: $token")
        } else {
            // A failed task may have no exception, so a placeholder is logged.
            logError("getInstanceId failed", task.exception ?: RuntimeException("Unknown error"))
        }
    }
}

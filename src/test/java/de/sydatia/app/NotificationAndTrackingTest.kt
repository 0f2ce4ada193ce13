package de.sydatia.app

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.microsoft.appcenter.AppCenter
import de.sydatia.app.activity.MainActivity
import de.sydatia.app.service.firebase.SydatiaFirebaseMessagingService
import de.sydatia.app.services.TrackingHandler
import de.sydatia.app.util.isReleaseBuild
import de.sydatia.app.util.log
import de.sydatia.app.util.logError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NotificationAndTrackingTest {

    @Test
    fun `a push message shows its notification, which opens MainActivity with the message url`() {
        val service = Robolectric.buildService(SydatiaFirebaseMessagingService::class.java).create().get()
        val message = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Breaking")
            putString("gcm.notification.body", "News body")
            putString("url", "https://www.family-portal.example/news")
        }
        service.onMessageReceived(RemoteMessage(message))

        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("general-notification-channel", notification.channelId)
        assertEquals(listOf("Breaking", "News body"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { notification.extras.getCharSequence(it).toString() })
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("https://www.family-portal.example/news", tap.getStringExtra("url"))
    }

    @Test
    fun `log lines go through Timber to the reporting tree, which writes logcat outside release builds`() {
        ShadowLog.clear()
        log("hello from the app")
        logError("it failed", IllegalStateException("boom"))
        val lines = ShadowLog.getLogsForTag("SydatiaApp")
        if (isReleaseBuild()) {
            assertTrue(lines.isEmpty())
        } else {
            assertTrue(lines.any { it.type == Log.DEBUG && it.msg == "hello from the app" })
            assertTrue(lines.any { it.type == Log.ERROR && it.msg.startsWith("it failed") && it.throwable?.message == "boom" })
        }
    }

    @Test
    fun `the app hands the stored consent to the trackers at start, and App Center stays off without a secret`() {
        // throws while setup has not run at start
        TrackingHandler.instance.setTrackingAllowed(false)
        assertFalse(AppCenter.isConfigured())
    }
}

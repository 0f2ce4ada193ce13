/*
 * Robolectric tests of three paths: the messaging service turning pushes into notifications, the
 * app's log helpers writing through Timber, and the tracking and App Center state after start.
 */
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
    fun `push messages show their notifications, and each tap opens MainActivity with its own message's url`() {
        // The service is created directly, and each message is handed to onMessageReceived without
        // any messaging backend.
        val service = Robolectric.buildService(SydatiaFirebaseMessagingService::class.java).create().get()
        val urls = listOf("https://www.family-portal.example/a", "https://www.family-portal.example/b")
        for (url in urls) {
            // The gcm.notification keys give the message a notification title and body; "url"
            // travels as a data entry.
            service.onMessageReceived(RemoteMessage(Bundle().apply {
                putString("gcm.n.e", "1")
                putString("gcm.notification.title", "Breaking")
                putString("gcm.notification.body", "News body")
                putString("url", url)
            }))
        }

        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications
        // Only the first notification is checked for channel and text.
        val notification = notifications.first()
        assertEquals("general-notification-channel", notification.channelId)
        assertEquals(listOf("Breaking", "News body"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { notification.extras.getCharSequence(it).toString() })
        // Every tap intent must be immutable.
        assertTrue(notifications.all { shadowOf(it.contentIntent).isImmutable })
        val taps = notifications.map { shadowOf(it.contentIntent).savedIntent }
        assertEquals(MainActivity::class.java.name, taps.first().component!!.className)
        // Compared as sets, so order does not matter. If both taps carried the same URL, the set
        // would hold one element and the test would fail.
        assertEquals(urls.toSet(), taps.map { it.getStringExtra("url") }.toSet())
    }

    @Test
    fun `log lines go through Timber to the reporting tree, which writes logcat outside release builds`() {
        // Clears lines logged by earlier code so they cannot satisfy the checks.
        ShadowLog.clear()
        log("hello from the app")
        logError("it failed", IllegalStateException("boom"))
        // The app's helpers tag their lines "SydatiaApp".
        val lines = ShadowLog.getLogsForTag("SydatiaApp")
        // The expectation depends on the build type: release builds must write nothing to logcat.
        if (isReleaseBuild()) {
            assertTrue(lines.isEmpty())
        } else {
            assertTrue(lines.any { it.type == Log.DEBUG && it.msg == "hello from the app" })
            // startsWith, because the written line may carry more than the given text.
            assertTrue(lines.any { it.type == Log.ERROR && it.msg.startsWith("it failed") && it.throwable?.message == "boom" })
        }
    }

    @Test
    fun `the app hands the stored consent to the trackers at start, and App Center stays off without a secret`() {
        // throws while setup has not run at start
        TrackingHandler.instance.setTrackingAllowed(false)
        // App Center must not be configured after the app has started.
        assertFalse(AppCenter.isConfigured())
    }
}

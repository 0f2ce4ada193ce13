/*
 * Tests SydatiaWebViewClient's shouldOverrideUrlLoading through MainActivity: which navigations
 * stay in the WebView and which leave for other apps or custom tabs, how toolbar mode changes
 * that, the ten-minute interstitial limit kept in the default preferences, and the privacy URLs
 * that store the tracking flag and answer the page's opt-in query.
 */
package de.sydatia.app.networking

import android.content.Intent
import androidx.preference.PreferenceManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.sydatia.app.dsgvo.DsgvoManager
import de.sydatia.app.nextStarted
import de.sydatia.app.request
import de.sydatia.app.startMain
import de.sydatia.app.web
import io.ixvalor.androidads.adslots.BaseAdSlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SydatiaWebViewClientTest {

    @Test
    fun `main domains stay in the app, tapped links elsewhere leave it and script navigation stays`() {
        val activity = startMain().get()
        val client = activity.web.webViewClient
        // Drains the intents the start produced, so later nextStarted calls see only those caused
        // here.
        generateSequence { nextStarted() }.count()

        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://www.family-portal.example/x")))
        // false means the WebView keeps the navigation; a request to another host made without a
        // gesture stays, as script-driven navigation.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://ads.example/track", gesture = false)))
        assertNull(nextStarted())

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("mailto:news@family-portal.example")))
        assertEquals(Intent.ACTION_SENDTO, nextStarted().action)
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://elsewhere.example/a")))
        val tab = nextStarted()
        assertEquals(Intent.ACTION_VIEW, tab.action)
        // The link has no query of its own, so the auth id becomes its first parameter after ?.
        assertTrue(tab.dataString!!.startsWith("https://elsewhere.example/a?_sp_pass_authid="))

        // no WhatsApp or mail app installed: the error is logged, nothing is thrown
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("whatsapp://send?text=hi")))
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("mailto:news@family-portal.example")))
    }

    @Test
    fun `in toolbar mode tapped links elsewhere load in the web view`() {
        val activity = startMain("https://www.family-portal.example/a", showToolbar = true).get()
        activity.web.webViewClient.shouldOverrideUrlLoading(activity.webView, request("https://elsewhere.example/b"))
        assertEquals("https://elsewhere.example/b", activity.web.lastLoadedUrl)
    }

    @Test
    fun `navigation shows an interstitial at most once in ten minutes`() {
        val activity = startMain().get()
        val client = activity.web.webViewClient
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The slot count before any navigation; each interstitial shown adds one to it in the
        // checks below.
        val slots = BaseAdSlot.NUMBER_OF_SLOTS

        client.shouldOverrideUrlLoading(activity.webView, request("https://www.family-portal.example/1"))
        // The first navigation stores the time it showed an interstitial. The second, moments
        // later, must add no slot and leave that time unchanged, so the count stays at slots + 1.
        val shown = prefs.getLong("LAST_INTERSTITIAL_TIMESTAMP", -1)
        client.shouldOverrideUrlLoading(activity.webView, request("https://www.family-portal.example/2"))
        assertEquals(slots + 1, BaseAdSlot.NUMBER_OF_SLOTS)
        assertEquals(shown, prefs.getLong("LAST_INTERSTITIAL_TIMESTAMP", -1))

        // Moving the stored time back 600,000 ms, which is ten minutes, puts the last interstitial
        // outside the limit, so the third navigation shows another and the count reaches slots +
        // 2.
        prefs.edit().putLong("LAST_INTERSTITIAL_TIMESTAMP", shown - 600_000).apply()
        client.shouldOverrideUrlLoading(activity.webView, request("https://www.family-portal.example/3"))
        assertEquals(slots + 2, BaseAdSlot.NUMBER_OF_SLOTS)
    }

    @Test
    fun `privacy urls store the tracking flag, switch Crashlytics and answer the opt-in status`() {
        val activity = startMain().get()
        val client = activity.web.webViewClient
        // A fresh DsgvoManager reads the stored flag, so its values show what the client
        // persisted, not state held in memory.
        val dsgvo = DsgvoManager(activity)

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("familyportalwrapperapp://privacy/optout")))
        assertFalse(dsgvo.trackingAllowed)
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        // The opt-in query on the main domain is answered by evaluating JavaScript that hands the
        // stored flag to the page.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://www.family-portal.example/getoptinstatus")))
        assertEquals("g_tracking.setOptInStatus(false);", activity.web.lastEvaluatedJavascript)

        client.shouldOverrideUrlLoading(activity.webView, request("familyportalwrapperapp://privacy/optin"))
        assertTrue(dsgvo.trackingAllowed)
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        client.shouldOverrideUrlLoading(activity.webView, request("https://www.family-portal.example/getoptinstatus"))
        assertEquals("g_tracking.setOptInStatus(true);", activity.web.lastEvaluatedJavascript)
    }
}

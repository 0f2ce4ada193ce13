/*
 * Robolectric tests of MainActivity as a whole: what a start sets up and loads, the advertising id
 * given to the page, system-bar insets, deep links inside and outside the main domains, consent
 * reloads, toolbar mode, back handling and full-screen video. Each test starts its own activity
 * with startMain and reads the WebView through its shadow, which counts loads, reloads and history
 * moves instead of performing them.
 */
package de.sydatia.app.activity

import android.app.NotificationManager
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import de.sydatia.app.LoggingReportingTree
import de.sydatia.app.R
import de.sydatia.app.ShadowAdvertisingIdClient
import de.sydatia.app.idle
import de.sydatia.app.nextStarted
import de.sydatia.app.startMain
import de.sydatia.app.util.isReleaseBuild
import de.sydatia.app.web
import io.ixvalor.androidads.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun `start plants the logging tree, creates the channel and loads the home page with the auth id once consent finishes`() {
        val activity = startMain().get()

        assertTrue(Timber.forest().any { it is LoggingReportingTree })
        val channel = activity.getSystemService(NotificationManager::class.java).getNotificationChannel("general-notification-channel")
        assertEquals(activity.getString(R.string.notification_channel_general_title), channel.name)
        // The auth id is read from the consentlayerdata preferences; !! fails the test if none was
        // stored.
        val authId = activity.getSharedPreferences("consentlayerdata", 0).getString("authId", null)!!
        // The home address differs by build type, so the assertion checks only its start and that
        // the auth id parameter comes last.
        val home = if (isReleaseBuild()) "https://www.home.example?utm_source=app_android" else "https://www.staging.example?"
        val loaded = activity.web.lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(home) && loaded.endsWith("_sp_pass_authid=$authId"))
    }

    @Test
    @Config(shadows = [ShadowAdvertisingIdClient::class])
    fun `the advertising id goes to the page as cookie and IDFA, and limited ad tracking clears it and its cache`() {
        val home = if (isReleaseBuild()) "https://www.home.example" else "https://www.staging.example"
        val cookies = CookieManager.getInstance()
        // The info holds the id and whether ad tracking is limited; false here lets the id
        // through.
        ShadowAdvertisingIdClient.info = AdvertisingIdClient.Info("ad-1", false)
        val activity = startMain().get()
        // The id lookup finishes after start returns, so the test polls until the page has been
        // sent a javascript: URL.
        waitFor { activity.web.lastLoadedUrl.startsWith("javascript:") }
        assertTrue(cookies.getCookie(home).contains("guj_advertising_id=ad-1"))
        assertTrue(activity.web.lastLoadedUrl.contains("setIDFA(\"ad-1\")"))

        ShadowAdvertisingIdClient.info = AdvertisingIdClient.Info("ad-1", true)
        // A second start, now with tracking limited, runs the lookup again against the same
        // process-wide cookie store.
        startMain()
        waitFor { !cookies.getCookie(home).contains("guj_advertising_id=ad-1") }
        assertFalse(cookies.getCookie(home).contains("guj_advertising_id=ad-1"))
        // the next start would set the cached id again before its own lookup
        assertFalse(activity.getSharedPreferences("SydatiaWebViewPrefs", 0).contains("cached_advertising_id"))
    }

    @Test
    fun `system-bar spacers take the insets and the status spacer hides under the toolbar`() {
        val activity = startMain().get()
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 40, 0, 30)).build()
        // Insets of 40 at the top and 30 at the bottom are dispatched from the content root, so
        // each spacer should take its bar's height.
        ViewCompat.dispatchApplyWindowInsets(activity.findViewById(android.R.id.content), insets)

        val status = activity.findViewById<View>(R.id.status_bar_spacer)
        val navigation = activity.findViewById<View>(R.id.navigation_bar_spacer)
        assertEquals(listOf(40, View.VISIBLE, 30, View.VISIBLE), listOf(status.layoutParams.height, status.visibility, navigation.layoutParams.height, navigation.visibility))

        val toolbarActivity = startMain("https://www.family-portal.example/a", showToolbar = true).get()
        ViewCompat.dispatchApplyWindowInsets(toolbarActivity.findViewById(android.R.id.content), insets)
        assertEquals(View.GONE, toolbarActivity.findViewById<View>(R.id.status_bar_spacer).visibility)
    }

    @Test
    fun `deep link to a main domain loads in the web view with the auth id and reloads on resume`() {
        val controller = startMain("https://www.family-portal.example/article?id=1")
        val activity = controller.get()
        // This deep link already has a query, so the auth id is joined with &; a link without a
        // query gets ? instead, as in the custom-tab test.
        assertTrue(activity.web.lastLoadedUrl.startsWith("https://www.family-portal.example/article?id=1&_sp_pass_authid="))

        val reloads = activity.web.reloadInvocations
        // The count is taken after start, so only the reload caused by the resume is measured.
        controller.pause().resume()
        assertEquals(reloads + 1, activity.web.reloadInvocations)
    }

    @Test
    fun `deep link elsewhere opens a custom tab without the toolbar and the web view with it`() {
        val activity = startMain("https://elsewhere.example/page").get()
        // Other started intents are skipped until the first VIEW; the sequence ends at null, so
        // first() fails if no custom tab was started.
        val tab = generateSequence { nextStarted() }.first { it.action == Intent.ACTION_VIEW }
        assertTrue(tab.dataString!!.startsWith("https://elsewhere.example/page?_sp_pass_authid="))
        // The session extra is the one the Custom Tabs protocol uses, which marks the intent as a
        // custom tab and not a plain browser view.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        // Without the toolbar the page never reaches the WebView, so no load is recorded.
        assertNull(activity.web.lastLoadedUrl)

        val toolbarActivity = startMain("https://elsewhere.example/page", showToolbar = true).get()
        assertTrue(toolbarActivity.web.lastLoadedUrl.startsWith("https://elsewhere.example/page?_sp_pass_authid="))
    }

    @Test
    fun `consent change on the page re-runs the consent layer and reloads`() {
        val activity = startMain().get()
        // Called directly, as at the end of a page load, so that the activity sends the consent
        // listener script.
        activity.onWebViewFinishedLoading()
        assertTrue(activity.web.lastEvaluatedJavascript.contains("__tcfapi(\"addEventListener\""))

        val bridge = activity.web.getJavascriptInterface("eventObserver") as de.sydatia.app.util.consent.ConsentJavascriptInterface
        val reloads = activity.web.reloadInvocations
        // A tcloaded message must not reload; only useractioncomplete does, and both are checked
        // after the looper has run.
        bridge.postMessage("tcloaded")
        idle()
        assertEquals(reloads, activity.web.reloadInvocations)
        bridge.postMessage("useractioncomplete")
        idle()
        assertEquals(reloads + 1, activity.web.reloadInvocations)
    }

    @Test
    fun `toolbar mode shows the bars, follows the history and the loading state, shares and goes home`() {
        val activity = startMain("https://www.family-portal.example/a", showToolbar = true).get()
        val back = activity.findViewById<View>(R.id.view_bottom_bar_back_button)
        val forward = activity.findViewById<View>(R.id.view_bottom_bar_forward_button)
        val progress = activity.findViewById<View>(R.id.view_bottom_bar_progress_bar)
        assertTrue(activity.findViewById<View>(R.id.activity_main_toolbar).isShown)
        assertTrue(activity.findViewById<View>(R.id.view_bottom_bar_bottom_view).isShown)
        assertFalse(back.isEnabled)

        activity.onWebViewStartedLoading()
        assertEquals(View.VISIBLE, progress.visibility)
        // canGoBack is set before the load finishes, so the button states checked below are the
        // ones read at finish time.
        activity.web.setCanGoBack(true)
        activity.onWebViewFinishedLoading()
        assertEquals(View.GONE, progress.visibility)
        assertTrue(back.isEnabled)
        assertFalse(forward.isEnabled)
        back.performClick()
        assertEquals(1, activity.web.goBackInvocations)

        activity.findViewById<View>(R.id.view_bottom_bar_share_button).performClick()
        // Sharing goes through a chooser, and its wrapped intent carries the current page URL in
        // its text.
        val chooser = generateSequence { nextStarted() }.first { it.action == Intent.ACTION_CHOOSER }
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.webView!!.url!!))

        // The toolbar's up button arrives as android.R.id.home and finishes the activity.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home) as MenuItem)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `back leaves full screen first, then goes back in the web view, then finishes`() {
        val activity = startMain().get()
        // Full screen is entered with a null callback, so the first back must leave full screen
        // without going back in the WebView.
        activity.onShowCustomView(View(activity), null)
        activity.web.setCanGoBack(true)

        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, activity.web.goBackInvocations)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, activity.web.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.web.setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `full-screen video hides the bars immersive and hiding it restores them`() {
        val activity = startMain("https://www.family-portal.example/a", showToolbar = true).get()
        val video = View(activity)
        var hidden = false
        activity.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })

        @Suppress("DEPRECATION")
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY != 0)
        assertTrue(video.isShown)
        // isShown is false when a view or any of its ancestors is not visible, so this checks that
        // both the WebView and the toolbar are off screen.
        assertFalse(activity.webView!!.isShown || activity.findViewById<View>(R.id.activity_main_toolbar).isShown)

        activity.onHideCustomView()
        assertTrue(hidden)
        // The video view must be detached from its parent, not merely hidden.
        assertNull(video.parent)
        assertTrue(activity.webView!!.isShown && activity.findViewById<View>(R.id.view_bottom_bar_bottom_view).isShown)
    }
}

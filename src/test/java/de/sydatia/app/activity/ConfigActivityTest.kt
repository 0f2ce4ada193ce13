/*
 * Drives ConfigActivity's URL form into WebViewActivity, then checks what that activity loads,
 * where its client sends links and that a consent message reloads it. The helper feeds the form
 * text that is not a URL, then a valid URL, and builds WebViewActivity from the intent the form
 * started.
 */
package de.sydatia.app.activity

import android.content.Intent
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import de.sydatia.app.R
import de.sydatia.app.idle
import de.sydatia.app.request
import de.sydatia.app.startMain
import de.sydatia.app.util.consent.ConsentJavascriptInterface
import de.sydatia.app.view.SydatiaWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfigActivityTest {

    private fun webViewActivity(url: String): WebViewActivity {
        startMain()
        val config = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        val input = config.findViewById<TextInputEditText>(R.id.url_input_edit_text)
        val open = config.findViewById<Button>(R.id.url_open_button)
        input.setText("no url here")
        open.performClick()
        // Text that is not a URL starts nothing, so the intent read later can only come from the
        // valid entry.
        assertNull(shadowOf(config).nextStartedActivity)
        input.setText(url)
        open.performClick()
        // Robolectric only records the intent a started activity gets, so it is replayed here to
        // build the real WebViewActivity.
        return Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(config).nextStartedActivity).setup().get()
    }

    @Test
    fun `config screen opens a typed url in WebViewActivity, which shows it`() {
        val activity = webViewActivity("https://www.family-portal.example/config")
        val web = shadowOf(activity.findViewById<SydatiaWebView>(R.id.activity_webview_webview))
        assertEquals("https://www.family-portal.example/config", web.lastLoadedUrl)
    }

    @Test
    fun `WebViewActivity sends links elsewhere to other apps and reloads on consent change`() {
        val activity = webViewActivity("https://www.family-portal.example/config")
        val webView = activity.findViewById<SydatiaWebView>(R.id.activity_webview_webview)
        val client = shadowOf(webView).webViewClient

        client.shouldOverrideUrlLoading(webView, request("mailto:news@family-portal.example"))
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).nextStartedActivity.action)
        client.shouldOverrideUrlLoading(webView, request("https://elsewhere.example/w"))
        assertEquals("https://elsewhere.example/w", shadowOf(activity).nextStartedActivity.dataString)
        // no mail app installed: the error is logged, nothing is thrown
        shadowOf(activity.application).checkActivities(true)
        client.shouldOverrideUrlLoading(webView, request("mailto:news@family-portal.example"))

        (shadowOf(webView).getJavascriptInterface("eventObserver") as ConsentJavascriptInterface).postMessage("useractioncomplete")
        // The reload is counted only after the main looper has run, so it may come from a posted
        // task.
        idle()
        assertEquals(1, shadowOf(webView).reloadInvocations)
    }
}

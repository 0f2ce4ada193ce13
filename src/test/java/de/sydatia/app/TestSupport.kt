/*
 * Helpers shared by the app's Robolectric tests. startMain builds and settles MainActivity; the
 * other helpers run the main looper, read started intents or the WebView's shadow, or fake a
 * WebView navigation request.
 */
package de.sydatia.app

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import de.sydatia.app.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView

/** Starts MainActivity as the launcher, a deep link or a notification does, and lets it settle. */
fun startMain(url: String? = null, showToolbar: Boolean = false): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    val intent = if (url == null) android.content.Intent(context, MainActivity::class.java)
    else MainActivity.newIntent(context, url, showToolbar)
    // setup() takes the activity through create, start and resume; idle() then runs whatever those
    // steps queued on the main looper.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

val MainActivity.web: ShadowWebView get() = shadowOf(webView!!)

/**
 * Robolectric hands out each started intent once and then null, so a loop over this drains them.
 */
fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** A navigation request as the WebView hands it to its client. */
fun request(url: String, gesture: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = gesture
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

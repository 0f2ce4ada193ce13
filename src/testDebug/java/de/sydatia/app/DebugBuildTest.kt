/*
 * Checks two debug-build features of the main activity under Robolectric: the HTTP authentication
 * dialog that the web view client opens, and the debug drawer with its device information, URL
 * override and forced crash. Each test starts the activity itself, drives the views directly, and
 * reads the outcome from a recorded callback, the views' state or a thrown exception.
 */
package de.sydatia.app

import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.qualatra.newsapp.features.debugdrawer.CrashMeModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs of the debug build only (src/testDebug, run with -Pdebug). */
@RunWith(RobolectricTestRunner::class)
class DebugBuildTest {

    @Test
    fun `http auth asks for credentials and OK passes them on`() {
        val activity = startMain().get()
        var credentials: List<String>? = null
        // Records the credentials that proceed receives, so the test can tell what the OK button
        // passed on.
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) {
                credentials = listOf(username, password)
            }
        }
        // Calls the client directly, as the web view would when host staging.example asks for
        // realm staff.
        activity.web.webViewClient.onReceivedHttpAuthRequest(activity.webView, handler, "staging.example", "staff")

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.userEditText)!!.setText("editor")
        dialog.findViewById<EditText>(R.id.passwordEditText)!!.setText("secret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("editor", "secret"), credentials)
    }

    @Test
    fun `debug drawer shows its sections, overrides the url and forces a crash`() {
        val activity = startMain().get()
        val drawer = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DrawerLayout
        // Opened without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.END, false)
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        // Child 0 is the main container and child 1 the scrolling side panel; buttons and text
        // fields are collected too, since they are TextViews.
        collect(drawer.getChildAt(1))
        assertTrue(texts.containsAll(listOf("Device information", "URL override", "Force crash")))
        assertTrue(texts.any { it.contains("API") })

        val input = activity.findViewById<EditText>(R.id.dd_url_override)
        val refresh = activity.findViewById<View>(R.id.dd_refresh)
        // The invalid text hides refresh and marks the field at once, without running the looper.
        input.setText("not a url")
        assertEquals(View.INVISIBLE, refresh.visibility)
        assertEquals("Invalid URL", input.error)
        input.setText("https://www.family-portal.example/debug")
        assertEquals(View.VISIBLE, refresh.visibility)
        refresh.performClick()
        assertEquals("https://www.family-portal.example/debug", activity.web.lastLoadedUrl)
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))

        assertThrows(CrashMeModule.CrashMeException::class.java) {
            activity.findViewById<Button>(R.id.dd_crashme_button).performClick()
        }
    }
}

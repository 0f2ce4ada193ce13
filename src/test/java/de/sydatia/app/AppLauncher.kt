/*
 * Builds the launcher activity under Robolectric and idles the main looper so posted work runs. It
 * then reports each web view's last URL, the visibility of four named views and any activity
 * started, and draws the decor view into a PNG. main runs this single test through JUnitCore and
 * exits with its result.
 */
package de.sydatia.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.system.exitProcess

/**
 * The start (README), not part of the test run: launches the app as Android does, from the
 * manifest's launcher intent, with the extras of a deep link or notification taken from -Durl and
 * -Dshow-toolbar, prints what the screen shows and writes a PNG of the window to -Dscreenshot.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if the manifest declares no launcher activity, failing the run.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        println("application: ${app.javaClass.name}, launcher activity: ${launcher.name}")
        val intent = Intent(launch).setClassName(app, launcher.name)
        // An empty -Durl adds no extra.
        System.getProperty("url").orEmpty().takeIf { it.isNotEmpty() }?.let { intent.putExtra("url", it) }
        // A missing property gives false; only "true", in any case, adds the extra.
        if (System.getProperty("show-toolbar").toBoolean()) intent.putExtra("show-toolbar", true)

        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(launcher.name) as Class<Activity>, intent).setup()
        // Runs pending posted tasks, such as page loads and layout, before anything is read.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        val root = activity.window.decorView

        val webViews = mutableListOf<WebView>()
        collect(root, webViews)
        webViews.forEach { println("web view ${name(it)} loaded: ${shadowOf(it).lastLoadedUrl}") }
        listOf("activity_main_toolbar", "view_bottom_bar_bottom_view", "status_bar_spacer", "navigation_bar_spacer").forEach {
            // An unknown name gives id 0, findViewById returns null, and the view is reported
            // hidden.
            val view = root.findViewById<View>(activity.resources.getIdentifier(it, "id", app.packageName))
            println("$it: ${if (view?.isShown == true) "visible" else "hidden"}")
        }
        // Reports only the first activity started since launch, taking it off the queue.
        shadowOf(app).nextStartedActivity?.let { println("started: ${it.action} ${it.dataString ?: ""} ${it.component ?: ""}") }

        // At least 1x1, because createBitmap throws on a zero size when the window was never laid
        // out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Without the property the file lands in the working directory.
        val file = File(System.getProperty("screenshot") ?: "screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
    }

    private fun collect(view: View, into: MutableList<WebView>) {
        if (view is WebView) into.add(view)
        if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), into) }
    }

    /**
     * Views without an id print an empty name.
     */
    private fun name(view: View) = if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

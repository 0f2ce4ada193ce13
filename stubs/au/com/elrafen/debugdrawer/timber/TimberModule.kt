// Stand-in for the debug drawer library's Timber module (au.com.elrafen.debugdrawer.timber), which no registry here serves.
package au.com.elrafen.debugdrawer.timber

import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import au.com.elrafen.debugdrawer.DebugDrawerModule
import au.com.elrafen.debugdrawer.sectionTitle
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * Shows the app's most recent log lines, kept by a Timber tree this module plants.
 */
class TimberModule : DebugDrawerModule {

    init {
        // One tree for the whole process, planted by the first module.
        if (RecentLinesTree !in Timber.forest()) Timber.plant(RecentLinesTree)
    }

    override fun onCreateView(parent: ViewGroup): View {
        val context = parent.context
        val lines = TextView(context)
        lines.typeface = Typeface.MONOSPACE
        lines.textSize = 10f
        RecentLinesTree.show(lines)

        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.addView(sectionTitle(context, "Log"))
        view.addView(lines)
        return view
    }

    /**
     * Keeps the last MAX_LINES lines (first line of each message) and shows them in the latest
     * module's TextView, held weakly so the tree does not keep an old activity alive.
     */
    private object RecentLinesTree : Timber.Tree() {
        private const val MAX_LINES = 100
        private val lines = ArrayDeque<String>()
        private var shown = WeakReference<TextView>(null)

        @Synchronized
        fun show(view: TextView) {
            shown = WeakReference(view)
            view.text = text()
        }

        @Synchronized
        private fun text(): String = lines.joinToString("\n")

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            val level = "VDIWEA".getOrNull(priority - Log.VERBOSE) ?: '?'
            val view = synchronized(this) {
                lines.addLast("$level/${tag ?: "-"}: ${message.lineSequence().first()}")
                if (lines.size > MAX_LINES) lines.removeFirst()
                shown.get()
            }
            // Log lines may come from any thread; the view is updated on its own.
            view?.post { view.text = text() }
        }
    }
}

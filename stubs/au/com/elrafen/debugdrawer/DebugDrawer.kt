// Stand-in for the debug drawer library (au.com.elrafen.debugdrawer), which no registry here serves.
package au.com.elrafen.debugdrawer

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Puts the activity's content into a DrawerLayout whose side panel, at the end edge, lists the
 * section titles and module views in the order they were added.
 */
class DebugDrawer private constructor(private val activity: Activity) {

    private val items = mutableListOf<(ViewGroup) -> View>()

    fun addSectionTitle(title: String): DebugDrawer {
        items.add { parent -> sectionTitle(parent.context, title) }
        return this
    }

    fun addModule(module: DebugDrawerModule): DebugDrawer {
        items.add(module::onCreateView)
        return this
    }

    /**
     * Sets the drawer as the activity's content view and returns its main container, an empty
     * FrameLayout for the activity's own layout.
     */
    fun buildMainContainer(): ViewGroup {
        val drawer = DrawerLayout(activity)
        val main = FrameLayout(activity)
        drawer.addView(main, DrawerLayout.LayoutParams(MATCH, MATCH))

        val panel = LinearLayout(activity)
        panel.orientation = LinearLayout.VERTICAL
        val padding = dp(activity, PANEL_PADDING_DP)
        panel.setPadding(padding, padding, padding, padding)
        items.forEach { panel.addView(it(panel)) }

        val side = ScrollView(activity)
        side.setBackgroundColor(Color.WHITE)
        side.addView(panel)
        drawer.addView(side, DrawerLayout.LayoutParams(dp(activity, PANEL_WIDTH_DP), MATCH, PANEL_GRAVITY))

        activity.setContentView(drawer)
        return main
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val PANEL_GRAVITY = Gravity.END
        private const val PANEL_WIDTH_DP = 300
        private const val PANEL_PADDING_DP = 16

        fun with(activity: Activity): DebugDrawer = DebugDrawer(activity)

        /**
         * Closes the side panel at once, without animation; does nothing when the activity's
         * content is no debug drawer.
         */
        fun closeIn(activity: Activity) {
            val content = activity.findViewById<ViewGroup?>(android.R.id.content)
            (content?.getChildAt(0) as? DrawerLayout)?.closeDrawer(PANEL_GRAVITY, false)
        }
    }
}

internal fun sectionTitle(context: Context, title: String): TextView {
    val view = TextView(context)
    view.text = title
    view.setTypeface(view.typeface, Typeface.BOLD)
    view.setPadding(0, dp(context, 16), 0, dp(context, 4))
    return view
}

private fun dp(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

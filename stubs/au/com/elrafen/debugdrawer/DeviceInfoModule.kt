// Stand-in for the debug drawer library (au.com.elrafen.debugdrawer), which no registry here serves.
package au.com.elrafen.debugdrawer

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Shows make, model, API level, screen density and resolution.
 */
class DeviceInfoModule : DebugDrawerModule {

    override fun onCreateView(parent: ViewGroup): View {
        val metrics = parent.resources.displayMetrics
        val view = TextView(parent.context)
        view.text = listOf(
            "Make: ${Build.MANUFACTURER}",
            "Model: ${Build.MODEL}",
            "API level: ${Build.VERSION.SDK_INT}",
            "Density: ${metrics.densityDpi} dpi (${metrics.density}x)",
            "Resolution: ${metrics.widthPixels} x ${metrics.heightPixels} px"
        ).joinToString("\n")
        return view
    }
}

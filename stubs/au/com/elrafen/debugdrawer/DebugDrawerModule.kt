// Stand-in for the debug drawer library (au.com.elrafen.debugdrawer), which no registry here serves.
package au.com.elrafen.debugdrawer

import android.view.View
import android.view.ViewGroup

/**
 * One section of the drawer's side panel.
 */
interface DebugDrawerModule {
    /**
     * Returns the section's view, not yet attached to parent.
     */
    fun onCreateView(parent: ViewGroup): View
}

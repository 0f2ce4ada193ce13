// Stand-in for Sourcepoint's consent SDK (cmplibrary), which no registry here serves.
package com.sourcepoint.cmplibrary

import android.view.View

interface SpConsentLib {
    /**
     * Answers the SpClient later on the main thread: onConsentReady, then onSpFinished.
     */
    fun loadMessage(authId: String)

    /**
     * Drops any answer still due.
     */
    fun dispose()

    /**
     * Adds the view over the activity's content.
     */
    fun showView(view: View)

    fun removeView(view: View)
}

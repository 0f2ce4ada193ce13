/*
 * Adds a debug drawer section whose single button crashes the app on purpose: the click first logs
 * locally and writes a breadcrumb to Crashlytics, then throws an exception out of the listener.
 */
package de.qualatra.newsapp.features.debugdrawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import au.com.elrafen.debugdrawer.DebugDrawerModule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.sydatia.app.R
import de.sydatia.app.util.log

class CrashMeModule : DebugDrawerModule {

    override fun onCreateView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.debug_drawer_crashme, parent, false)
        val button = view.findViewById<Button>(R.id.dd_crashme_button)

        button.setOnClickListener {
            log("CrashMeModule: crashing!")
            FirebaseCrashlytics.getInstance().log("Debug crash triggered from CrashMeModule")
            // Nothing catches this throw inside the click listener, so it leaves the UI callback
            // and ends the process.
            throw CrashMeException()
        }

        return view
    }

    /**
     * Returning itself from fillInStackTrace skips capturing a stack when the exception is built.
     */
    class CrashMeException : Throwable("Just a manual crash.") {
        // no stacktrace needed
        override fun fillInStackTrace(): Throwable {
            return this
        }
    }

}

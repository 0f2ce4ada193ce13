/*
 * At startup the Timber tree is planted first, then the tracking handler is set up with the
 * application as both arguments, then startup is logged.
 */
package de.sydatia.app

import android.app.Application
import de.sydatia.app.services.TrackingHandler
import de.sydatia.app.util.log
import timber.log.Timber

class SydatiaApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        initLogging()
        TrackingHandler.instance.setup(this, this)

        log("App onCreate, init libs!")

    }

    private fun initLogging() {
        // always plant log tree, DebugDrawer functionality is conditional
        Timber.plant(LoggingReportingTree())
    }

}

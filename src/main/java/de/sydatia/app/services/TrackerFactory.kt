/*
 * Builds the Tracker array that TrackingHandler forwards settings to; it currently returns one
 * AppCenterManager built from the application.
 */
package de.sydatia.app.services

import android.app.Application
import android.content.Context

object TrackerFactory {
    fun createTrackerInstances(application: Application, context: Context): Array<Tracker> {
        return arrayOf(
                AppCenterManager(application)
        )
    }
}

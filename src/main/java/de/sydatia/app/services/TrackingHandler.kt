/*
 * Shared singleton that holds the tracker array and forwards the tracking-allowed flag to each
 * tracker. setup must run first, since calling setTrackingAllowed on the unset lateinit array
 * throws; setup seeds every tracker from DsgvoManager's trackingAllowed value.
 */
package de.sydatia.app.services

import android.app.Application
import android.content.Context
import de.sydatia.app.dsgvo.DsgvoManager

class TrackingHandler {
    companion object {
        val instance = TrackingHandler()
    }

    private lateinit var trackerInstances: Array<Tracker>

    fun setup(application: Application, context: Context) {
        trackerInstances = TrackerFactory.createTrackerInstances(application, context)

        DsgvoManager(context).run {
            setTrackingAllowed(this.trackingAllowed)
        }
    }

    fun setTrackingAllowed(trackingAllowed: Boolean) {
        trackerInstances.forEach {
            it.setTrackingAllowed(trackingAllowed)
        }
    }
}

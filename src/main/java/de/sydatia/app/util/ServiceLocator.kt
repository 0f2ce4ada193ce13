/*
 * Keeps one consent layer and one DSGVO manager for the process. initialize builds both from an
 * activity, and the provide methods return them or throw IllegalStateException while they are
 * unset. destroy clears them, and it also runs when an observed activity's lifecycle ends.
 */
package de.sydatia.app.util

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.sydatia.app.R
import de.sydatia.app.dsgvo.DsgvoManager
import de.sydatia.app.util.consent.ConsentLayer

object ServiceLocator : DefaultLifecycleObserver {

    private var consentLayer: ConsentLayer? = null
    fun provideConsentLayer(): ConsentLayer =
        consentLayer ?: error("ConsentLayer not initialized")

    private var dsgvoManager: DsgvoManager? = null
    fun provideDsgvoManager(): DsgvoManager =
        dsgvoManager ?: error("DsgvoManager not initialized")

    fun initialize(activity: Activity, application: Application) {
        // The property id is read from an integer resource.
        consentLayer = ConsentLayer.init(activity, activity.resources.getInteger(R.integer.adPropertyId))
        dsgvoManager = DsgvoManager(activity)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        destroy()
        // Stops observing the finished owner, so it is not notified again.
        owner.lifecycle.removeObserver(this)
    }

    fun destroy() {
        consentLayer?.destroy()
        consentLayer = null
        dsgvoManager = null
    }

    fun reset() {
        destroy()
    }
}

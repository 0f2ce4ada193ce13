/*
 * Puts the activity's layout either inside a debug drawer or straight into the window: non-release
 * builds get drawer sections for device info, URL override, crashing and Timber logs.
 */
package de.qualatra.newsapp.features.debugdrawer

import au.com.elrafen.debugdrawer.DebugDrawer
import au.com.elrafen.debugdrawer.DeviceInfoModule
import au.com.elrafen.debugdrawer.timber.TimberModule
import de.sydatia.app.activity.MainActivity
import de.sydatia.app.util.isReleaseBuild

fun MainActivity.setupDebugDrawer(layoutId: Int) {
    if (!isReleaseBuild()) {
        val content = DebugDrawer.with(this)
                .addSectionTitle("Device information").addModule(DeviceInfoModule())
                .addSectionTitle("URL override").addModule(UrlOverrideModule(this))
                .addSectionTitle("Force crash").addModule(CrashMeModule())
                .addModule(TimberModule())
                .buildMainContainer()
        // Passing true attaches the inflated layout to the drawer's main container.
        layoutInflater.inflate(layoutId, content, true)
    } else {
        setContentView(layoutId)
    }
}

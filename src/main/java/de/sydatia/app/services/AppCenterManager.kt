/*
 * Starts App Center crash reporting once, at construction, when the build carries a non-empty
 * secret, and lets callers switch crash collection on or off through Tracker.
 */
package de.sydatia.app.services

import android.app.Application
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.distribute.Distribute
import de.sydatia.app.BuildConfig

class AppCenterManager(private val application: Application) : Tracker {
  init {

    if (BuildConfig.APP_CENTER_SECRET.isNotEmpty()) {
      // The match is case-sensitive and by substring, so build types such as "release" or
      // "stagingrelease" start only Crashes.
      if (BuildConfig.BUILD_TYPE.contains("release")) {
        AppCenter.start(
          application,
          BuildConfig.APP_CENTER_SECRET,
          Crashes::class.java
        )
      } else {
        // Distribute is registered on non-release builds but left disabled
        AppCenter.start(
          application,
          BuildConfig.APP_CENTER_SECRET,
          Crashes::class.java,
          Distribute::class.java
        )
        Distribute.setEnabled(false)
      }
    }
  }
  override fun setTrackingAllowed(trackingAllowed: Boolean) {
    // Only Crashes is toggled here.
    Crashes.setEnabled(trackingAllowed)
  }
}

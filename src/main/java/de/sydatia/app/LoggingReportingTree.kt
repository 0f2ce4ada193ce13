/*
 * Sends each Timber log call to Logcat in non-release builds and to Crashlytics. Calls that carry
 * a throwable are logged and also recorded as exceptions. Plain messages reach Crashlytics in
 * release builds, or otherwise only at WARN priority or above.
 */
package de.sydatia.app

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.sydatia.app.util.isReleaseBuild
import timber.log.Timber

class LoggingReportingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()

        when {
            t != null -> {
                // report error with stacktrace
                if (!isReleaseBuild()) {
                    Log.e(tag, message, t)
                }
                crashlytics.log("$tag $message t:$t")
                crashlytics.recordException(t)
            }
            else -> {
                if (!isReleaseBuild()) {
                    Log.d(tag, message)
                }
                if (isReleaseBuild() || priority >= Log.WARN) {
                    crashlytics.log("$tag $message")
                }
            }
        }
    }
}

/*
 * Top-level helpers that test for a release build and send messages, all under one tag, to the
 * environment logger.
 */
package de.sydatia.app.util

import de.qualatra.newsapp.common.environment
import de.sydatia.app.BuildConfig

private const val TAG = "SydatiaApp"

fun isReleaseBuild(): Boolean {
    // Case-insensitive, so "Release" or "RELEASE" also counts.
    return BuildConfig.BUILD_TYPE.equals("release", ignoreCase = true)
}

fun logError(msg: String = "", throwable: Throwable) {
    return environment.logger.logError(TAG, msg, throwable)
}

fun logError(msg: String) {
    return environment.logger.logError(TAG, msg)
}

fun log(msg: String) {
    return environment.logger.logMessage(TAG, msg)
}

package de.qualatra.newsapp.common

import timber.log.Timber

/**
 * The app's environment: every log line goes to Timber and so to the trees the app plants.
 */
val environment = Environment(TimberLogger())

/**
 * Hands tag, message and throwable to Timber.
 */
class TimberLogger : Logger {

    override fun logError(tag: String, msg: String) {
        Timber.tag(tag).e(msg)
    }

    override fun logError(tag: String, msg: String, throwable: Throwable) {
        Timber.tag(tag).e(throwable, msg)
    }

    override fun logMessage(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
    }
}

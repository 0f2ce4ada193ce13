package de.qualatra.newsapp.common

/**
 * Logs messages and errors
 */
interface Logger {

    /**
     * Called, when we log an error
     */
    fun logError(tag: String, msg: String)

    /**
     * Called, when we log an error
     */
    fun logError(tag: String, msg: String, throwable: Throwable)

    /**
     * Called, when we log a regular debug message
     */
    fun logMessage(tag: String, msg: String)

}

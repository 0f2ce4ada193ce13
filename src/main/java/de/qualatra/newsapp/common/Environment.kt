package de.qualatra.newsapp.common

/**
 * Common context holding shared dependencies such as the [Logger].
 */
data class Environment(val logger: Logger)

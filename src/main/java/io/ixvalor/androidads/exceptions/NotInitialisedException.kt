package io.ixvalor.androidads.exceptions

/**
 * Thrown when an ad slot is created before AdSlotManager.setup.
 */
class NotInitialisedException(message: String = "AdaAds is not set up - call setup(config) first") :
    Exception(message)

/*
 * Contract for a tracking backend whose tracking can be switched on or off at runtime.
 */
package de.sydatia.app.services

interface Tracker {
    fun setTrackingAllowed(trackingAllowed: Boolean)
}

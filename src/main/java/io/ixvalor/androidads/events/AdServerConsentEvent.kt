package io.ixvalor.androidads.events

/**
 * Posted when a stored consent value changes, with whether the ad server may now be called.
 */
data class AdServerConsentEvent(val allowed: Boolean)

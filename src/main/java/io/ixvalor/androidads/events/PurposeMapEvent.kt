package io.ixvalor.androidads.events

import io.ixvalor.androidads.consent.Purpose

/**
 * Posted each time the consent state has been read, with whether each purpose is allowed.
 */
data class PurposeMapEvent(val purposeMap: Map<Purpose, Boolean>)

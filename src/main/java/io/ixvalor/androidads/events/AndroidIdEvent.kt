package io.ixvalor.androidads.events

/**
 * Posted once the advertising id and its MD5 hash are known.
 */
data class AndroidIdEvent(val androidId: String, val androidIdHashed: String)

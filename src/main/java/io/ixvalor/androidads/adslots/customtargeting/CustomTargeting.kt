package io.ixvalor.androidads.adslots.customtargeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * One key-value of an ad request. Targetings of the same class are equal, so a union of two
 * lists keeps one of each kind.
 */
abstract class CustomTargeting {

    abstract fun addCustomTargeting(builder: AdManagerAdRequest.Builder)

    override fun equals(other: Any?): Boolean {
        return other != null && other::class == this::class
    }

    override fun hashCode(): Int {
        return this::class.hashCode()
    }
}

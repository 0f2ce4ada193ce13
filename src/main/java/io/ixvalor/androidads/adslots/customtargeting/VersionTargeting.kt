/*
 * Fills one ad-request key from the version name that AdSlotManager.setup reads through the
 * package manager.
 */
package io.ixvalor.androidads.adslots.customtargeting

import com.google.android.gms.ads.admanager.AdManagerAdRequest

import io.ixvalor.androidads.adslots.AdSlotManager

/**
 * "version" is the app's version name.
 */
class VersionTargeting : CustomTargeting() {
    override fun addCustomTargeting(builder: AdManagerAdRequest.Builder) {
        // Null before setup or after a failed lookup; the key is then omitted.
        AdSlotManager.appVersion?.let { builder.addCustomTargeting("version", it) }
    }
}
